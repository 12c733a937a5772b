/*
 * Runs one racer of nine types along the track: loadActor reads each type's image and animation
 * tables into static arrays, and each call to update advances the animation, moves originX by
 * speed, then derives mode and animState again from the new position. updateState handles the
 * opening segment, timing and finish, while updatePosition maps later positions onto segments
 * framed by stageBounds, shifted by a per-level levelOffset. advanceFrame copies animState into
 * speed only when the mode changes, so a newly chosen speed takes effect on the following call.
 * Timers, finish flags and recordedTimes are static slots indexed by type, shared by every
 * instance and cleared together by reset. After the finish the racer slows, stops at a per-type
 * offset past Scoreboard.scrollLimit and, while GameScreen.continueState is 1, is placed by its
 * slot in GameScreen.rankMap.
 */
package unnamed;

public final class ActorSprite extends AnimatedSprite {

    /**
     * Sprite sheets for the nine actor types, indexed by type 0 to 8; loadActor fills a slot and
     * releaseActors clears all of them, so getImage returns null for a type that has not been
     * loaded.
     */
    private static javax.microedition.lcdui.Image[] actorImages = new javax.microedition.lcdui.Image[9];
    /**
     * Flat table read first from the .mf stream; getPartData reads it in groups of four shorts, so
     * group n starts at index 4 * n.
     */
    private static short[][] actorTable = new short[9][];
    /**
     * Second block of the .mf stream, one short row per entry; getFrameData indexes it from 1, so
     * id 1 reads row 0.
     */
    private static short[][][] actorPoses = new short[9][][];
    /**
     * Third block of the .mf stream: one byte row per animation index returned by
     * getAnimationIndex, one entry per frame, so a row's length is that animation's frame count in
     * advanceFrame.
     */
    private static byte[][][] actorMasks = new byte[9][][];
    /**
     * Speed that goes with the mode last chosen by updateState or updatePosition; advanceFrame
     * copies it into speed only when the mode changes, and the code uses values 0 to 9.
     */
    private int animState;
    /**
     * Update counters, one per actor type rather than per instance: updateState increments the
     * slot for this.type while that type's done flag is 0, and reset zeroes all nine.
     */
    private static int timer0;
    private static int timer1;
    private static int timer2;
    private static int timer3;
    private static int timer4;
    private static int timer5;
    private static int timer6;
    private static int timer7;
    private static int timer8;
    public static int[] recordedTimes = new int[9];         // время забега каждого актёра
    // пары границ участков трассы (начало, конец)
    private int[] stageBounds = {
        186, 240,
        336, 390,
        486, 540,
        636, 690,
        786, 840,
        936, 990,
        1086, 1140,
        1236, 1290,
        1386, 1440,
        1536, 1590
    };
    /**
     * Finish flags per type: 0 while the actor is still running, set to -1 when it crosses its
     * finish threshold, after which its timer no longer grows.
     */
    private static int done1;
    private static int done2;
    private static int done3;
    private static int done4;
    private static int done5;
    private static int done6;
    private static int done7;
    private static int done8;
    private static int done0;
    /**
     * levelOffset is static and is recomputed from itemIndex at the start of every updateState.
     * The last value written is shared by all actors.
     */
    private static int levelOffset;
    private static int runLimit;

    /**
     * The constructor also clears the shared Scoreboard.scrollOffset, so creating a new actor
     * resets it for everyone.
     */
    public ActorSprite(byte type) {
        // Position and mode are not set here; reset assigns originX, originY, mode and status.
        this.type = type;
        speed = 0;
        Scoreboard.scrollOffset = 0;
    }

    // сбрасываем актёра
    final void reset(int x, int y, byte mode) {
        this.originX = 50;// начальное положение актёра по x всегда 50
        this.originY = y;                  // получаем y начального положения актёра
        // Because status is set equal to mode below, the first advanceFrame sees no mode change
        // and leaves speed at 0, so the actor does not move until its mode changes.
        speed = 0;
        Scoreboard.scrollOffset = 0;
        this.mode = status = mode;          // фиксируем пришедшую анимацию
        // Timers, finish flags and recorded times are static and cover all nine types, so
        // resetting any one actor restarts the count for every actor, not only for this type.
        timer0 = 0;
        timer1 = 0;
        timer2 = 0;
        timer3 = 0;
        timer4 = 0;
        timer5 = 0;
        timer6 = 0;
        timer7 = 0;
        timer8 = 0;
        done0 = 0;
        done1 = 0;
        done2 = 0;
        done3 = 0;
        done4 = 0;
        done5 = 0;
        done6 = 0;
        done7 = 0;
        done8 = 0;
        for (int i = 0; i < 9; i++) {
            recordedTimes[i] = 0;
        }
    }

    /**
     * Reads the entry for the current frame from mask row poseId; the byte is widened with its
     * sign, so a byte with the high bit set comes back negative.
     */
    final short getFrameIndex(int poseId) {
        return (short) actorMasks[type][poseId][frame];
    }

    final short[] getFrameData(int indexId) {
        // Ids are 1-based: indexId 1 returns row 0, so indexId must be at least 1.
        return actorPoses[type][indexId - 1];
    }

    final short[] getPartData(int poseId) {
        // The sign of poseId is dropped before indexing, so -3 and 3 both give index 2 and copy
        // actorTable entries 8 to 11.
        poseId = Math.abs(poseId) - 1;
        // A new four-element array is filled on every call, so a caller may change it without
        // touching actorTable.
        short[] anim = new short[4];
        for (int h = 0; h < anim.length; h++) {
            anim[h] = actorTable[type][4 * poseId + h];
        }
        return anim;
    }

    final javax.microedition.lcdui.Image getImage() {
        return actorImages[type];
    }

    /**
     * Maps status to a row of actorMasks: each status from 0 to 13 maps to itself except 4, which
     * shares row 5 with status 5, so row 4 is never picked here.
     */
    final int getAnimationIndex(int status) {
        switch (status) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 5;
            case 5:
                return 5;
            case 6:
                return 6;
            case 7:
                return 7;
            case 8:
                return 8;
            case 9:
                return 9;
            case 10:
                return 10;
            case 11:
                return 11;
            case 12:
                return 12;
            case 13:
                return 13;
            // Any other status yields -1; advanceFrame uses the result directly as an array index,
            // so status must stay within 0 to 13.
            default:
                return -1;
        }
    }

    final void render(javax.microedition.lcdui.Graphics g) {
        advanceFrame();
        // With sign 1, startPressed and gameTime between 20 and 79, the actor is forced
        // into mode 3. advanceFrame has already run, so the switch shows from the next frame on,
        // and the speed is kept.
        if(GameScreen.sign == 1) {
            if(GameScreen.startPressed && GameScreen.gameTime <= 79 && GameScreen.gameTime > 19) {
                mode = 3;
            }
        }
        paint(g);
    }

    static void loadActor(int actorIndex) {
        // The image slot guards the whole load, so a second call for an already loaded type reads
        // nothing; releaseActors clears the slot so the type can be loaded again.
        if (actorImages[actorIndex] == null) {
            actorImages[actorIndex] = GameScreen.loadImage("actor/a".concat(String.valueOf(actorIndex)));

            int i = actorIndex;
            try {
                // The data file for type 3 is /res/actor/3.mf; it holds the flat short table, then
                // the short rows, then the byte rows, and the three reads below must keep that
                // order.
                final java.io.DataInputStream inputStream = new java.io.DataInputStream(
                        "".getClass().getResourceAsStream("/res/actor/".concat(String.valueOf(i)).concat(".mf")));
                actorTable[i] = readShortArray(inputStream);
                actorPoses[i] = readShortMatrix(inputStream);
                actorMasks[i] = readByteMatrix(inputStream);
                inputStream.close();
                System.gc();
            } catch (Exception ex) {
                // A read failure is only printed; arrays filled before the failure keep their data
                // and the ones after it stay null.
                System.out.println("readActorImgData ex = " + ex);
            }
        }
    }

    static void releaseActors() {
        // Drops every type's image and data, loaded or not, so the next loadActor call for any
        // type reads it again from its resources.
        for (int i = 0; i < 9; i++) {
            int j = i;
            actorImages[j] = null;
            actorTable[j] = null;
            actorPoses[j] = null;
            actorMasks[j] = null;
        }

    }

    private static short[] readShortArray(java.io.DataInputStream stream) throws java.io.IOException {
        short[] anim = null;
        // Format: a short count followed by that many shorts; a count of 0 gives an empty array.
        anim = new short[stream.readShort()];
        for (int i = 0; i < anim.length; i++) {
            anim[i] = stream.readShort();
        }
        return anim;
    }

    private static short[][] readShortMatrix(final java.io.DataInputStream stream) throws java.io.IOException {
        short[][] anim = null;
        // The row count is a signed byte, so a block may hold at most 127 rows; each row then
        // carries its own short length followed by that many shorts.
        anim = new short[stream.readByte()][];
        for (int i = 0; i < anim.length; i++) {
            anim[i] = new short[stream.readShort()];
            for (int j = 0; j < anim[i].length; j++) {
                anim[i][j] = stream.readShort();
            }
        }
        return anim;
    }

    private static byte[][] readByteMatrix(java.io.DataInputStream stream) throws java.io.IOException {
        byte[][] anim = null;
        // Both the row count and each row length are signed bytes here, so neither may exceed 127
        // in the file.
        anim = new byte[stream.readByte()][];
        for (int i = 0; i < anim.length; i++) {
            anim[i] = new byte[stream.readByte()];
            for (int j = 0; j < anim[i].length; j++) {
                anim[i][j] = stream.readByte();
            }
        }
        return anim;
    }

    // обновляем статус актёра
    private void updateState() {
        // The finish line is measured from scrollLimit, which is the track length minus 360. A track
        // length of 1800 gives scrollLimit 1440, so type 0 counts as finished past 1516 and is stopped
        // at 1586.
        Scoreboard.scrollLimit = Scoreboard.trackLengths[GameScreen.itemIndex] - 120 - 240;
        // levelOffset is 0 for item 0, 30 for item 1 and 70 for any other; stage pair p is shifted
        // by (p + 1) * levelOffset, so with offset 30 the first pair becomes 216 to 270 and the
        // last 1836 to 1890.
        if (GameScreen.itemIndex == 0) {
            levelOffset = 0;
        } else if (GameScreen.itemIndex == 1) {
            levelOffset = 30;
        } else {
            levelOffset = 70;
        }

        // Each of the nine type blocks runs the same steps in the same order: opening-segment
        // mode, updatePosition for later segments, time counting, finish handling, then continue
        // placement. They differ only in the opening animState, the finish threshold, the stop
        // offset and, for type 0, two placement offsets.
        switch (this.type) {
            case 0: {
                // начальный участок трассы
                if (originX >= 50 && originX <= stageBounds[1] + levelOffset) { 
                    // Inside the opening segment type 0 runs in mode 4 with animState 8; with
                    // levelOffset 0 that covers originX 50 to 185, and 186 to 240 switches to mode
                    // 12 with animState 6.
                    this.mode = 4;
                    this.animState = 8;
                    if (this.originX >= stageBounds[0] + levelOffset && this.originX <= stageBounds[1] + levelOffset) {
                        this.animState = 6;
                        this.mode = 12;
                    }
                }
                // updatePosition has no branch for originX at or below stageBounds[1] +
                // levelOffset, so the choice above stands there; further along it overwrites mode
                // and animState.
                updatePosition();
                // Таймер перемещения актёра        
                // записать результаты в recordedTimes
                if (done0 == 0) {
                    // The counter runs before the crossing check, so it counts updateState calls
                    // up to and including the one where the actor crosses: crossing on the 900th
                    // call records 900.
                    recordedTimes[0] = 0;
                    timer0 += 1;
                }
                // Фиксирование остановки, завершение
                // если актёр перекинул определённые координаты
                if (this.originX > (Scoreboard.scrollLimit + 76)) {
                    // мы добежали
                    done0 = -1;
                    // происходит запись в результаты времени, которое набрал актёр (числа)
                    recordedTimes[0] = timer0;
                    // This check follows updatePosition, so between scrollLimit + 76 and + 80 it
                    // replaces the final-stretch mode 6 with mode 7 and animState 1, and the actor
                    // slows to speed 1 from the next advanceFrame.
                    this.animState = 1;
                    this.mode = 7;

                    // проверяем занятое место
                    if (this.originX > (Scoreboard.scrollLimit + 146)) {
                        // Mode 11 is chosen when type 0 is in neither rankMap[0] nor rankMap[1];
                        // otherwise mode 8.
                        if (GameScreen.rankMap[0] != 0 && GameScreen.rankMap[1] != 0) {
                            this.mode = 11;
                        } else {
                            this.mode = 8;
                        }
                        this.animState = 0;
                        // The position is pinned on each call; modes 8 and 11 do not reload speed
                        // in advanceFrame, so the actor keeps speed 1 and is pulled back here
                        // after every step update takes.
                        this.originX = (Scoreboard.scrollLimit + 146);
                    }
                }

                if (GameScreen.continueState == 1) {
                    // When continueState is 1 the actor is placed by its rank slot: slot 0 in mode
                    // 8, slot 1 in mode 9, slot 2 in mode 10. An actor in none of the three slots
                    // keeps its position.
                    if (GameScreen.rankMap[0] == 0) {
                        this.originX = (Scoreboard.scrollLimit + 116);
                        this.originY = 148;
                        this.mode = 8;
                    } else if (GameScreen.rankMap[1] == 0) {
                        this.originX = (Scoreboard.scrollLimit + 79);
                        this.originY = 155;
                        this.mode = 9;
                    } else if (GameScreen.rankMap[2] == 0) {
                        this.originX = (Scoreboard.scrollLimit + 155);
                        this.originY = 159;
                        this.mode = 10;
                    }
                }
                break;
            }
            // Type 1: opening animState 6, finish past scrollLimit + 80, stop at + 152; everything
            // else follows the type 0 block.
            case 1: {
                if (originX >= 50 && originX <= stageBounds[1] + levelOffset) {
                    this.mode = 4;
                    this.animState = 6;
                    if (this.originX >= stageBounds[0] + levelOffset && this.originX <= stageBounds[1] + levelOffset) {
                        this.animState = 6;
                        this.mode = 12;
                    }
                }
                updatePosition();
                if (done1 == 0) {
                    recordedTimes[1] = 0;
                    timer1 += 1;
                }
                if (this.originX > (Scoreboard.scrollLimit + 80)) {
                    done1 = -1;
                    recordedTimes[1] = timer1;
                    this.animState = 1;
                    this.mode = 7;
                    // проверяем занятое место
                    if (this.originX > (Scoreboard.scrollLimit + 152)) {
                        if (GameScreen.rankMap[0] != 1 && GameScreen.rankMap[1] != 1) {
                            this.mode = 11;
                        } else {
                            this.mode = 8;
                        }
                        this.animState = 0;
                        this.originX = (Scoreboard.scrollLimit + 152);
                    }
                }
                // Placement matches type 0's except that slot 1 uses scrollLimit + 78 and slot 2
                // uses + 156; it runs after the finish clamp, so it overrides that position on
                // every call while continueState is 1.
                if (GameScreen.continueState == 1) {
                    if (GameScreen.rankMap[0] == 1) {
                        this.originX = (Scoreboard.scrollLimit + 116);
                        this.originY = 148;
                        this.mode = 8;
                    } else if (GameScreen.rankMap[1] == 1) {
                        this.originX = (Scoreboard.scrollLimit + 78);
                        this.originY = 155;
                        this.mode = 9;
                    } else if (GameScreen.rankMap[2] == 1) {
                        this.originX = (Scoreboard.scrollLimit + 156);
                        this.originY = 159;
                        this.mode = 10;
                    }
                }
                break;
            }
            // Type 2: opening animState 7, finish past scrollLimit + 80, stop at + 140, the
            // shortest stop offset after type 8's.
            case 2: {
                if (originX >= 50 && originX <= stageBounds[1] + levelOffset) {
                    this.mode = 4;
                    this.animState = 7;
                    if (this.originX >= stageBounds[0] + levelOffset && this.originX <= stageBounds[1] + levelOffset) {
                        this.animState = 6;
                        this.mode = 12;
                    }
                }
                updatePosition();
                if (done2 == 0) {
                    recordedTimes[2] = 0;
                    timer2 += 1;
                }
                if (this.originX > (Scoreboard.scrollLimit + 80)) {
                    done2 = -1;
                    recordedTimes[2] = timer2;
                    this.animState = 1;
                    this.mode = 7;
                    // проверяем занятое место
                    if (this.originX > (Scoreboard.scrollLimit + 140)) {
                        if (GameScreen.rankMap[0] != 2 && GameScreen.rankMap[1] != 2) {
                            this.mode = 11;
                        } else {
                            this.mode = 8;
                        }
                        this.animState = 0;
                        this.originX = (Scoreboard.scrollLimit + 140);
                    }
                }
                if (GameScreen.continueState == 1) {
                    if (GameScreen.rankMap[0] == 2) {
                        this.originX = (Scoreboard.scrollLimit + 116);
                        this.originY = 148;
                        this.mode = 8;
                    } else if (GameScreen.rankMap[1] == 2) {
                        this.originX = (Scoreboard.scrollLimit + 78);
                        this.originY = 155;
                        this.mode = 9;
                    } else if (GameScreen.rankMap[2] == 2) {
                        this.originX = (Scoreboard.scrollLimit + 156);
                        this.originY = 159;
                        this.mode = 10;
                    }
                }
                break;
            }
            // Type 3: opening animState 5, the slowest opening speed of the nine, finish past
            // scrollLimit + 80, stop at + 149.
            case 3: {
                if (originX >= 50 && originX <= stageBounds[1] + levelOffset) {
                    this.mode = 4;
                    this.animState = 5;
                    if (this.originX >= stageBounds[0] + levelOffset && this.originX <= stageBounds[1] + levelOffset) {
                        this.animState = 6;
                        this.mode = 12;
                    }
                }
                updatePosition();
                if (done3 == 0) {
                    recordedTimes[3] = 0;
                    timer3 += 1;
                }
                if (this.originX > (Scoreboard.scrollLimit + 80)) {
                    done3 = -1;
                    recordedTimes[3] = timer3;
                    this.animState = 1;
                    this.mode = 7;
                    // проверяем занятое место
                    if (this.originX > (Scoreboard.scrollLimit + 149)) {
                        if (GameScreen.rankMap[0] != 3 && GameScreen.rankMap[1] != 3) {
                            this.mode = 11;
                        } else {
                            this.mode = 8;
                        }
                        this.animState = 0;
                        this.originX = (Scoreboard.scrollLimit + 149);
                    }
                }
                if (GameScreen.continueState == 1) {
                    if (GameScreen.rankMap[0] == 3) {
                        this.originX = (Scoreboard.scrollLimit + 116);
                        this.originY = 148;
                        this.mode = 8;
                    } else if (GameScreen.rankMap[1] == 3) {
                        this.originX = (Scoreboard.scrollLimit + 78);
                        this.originY = 155;
                        this.mode = 9;
                    } else if (GameScreen.rankMap[2] == 3) {
                        this.originX = (Scoreboard.scrollLimit + 156);
                        this.originY = 159;
                        this.mode = 10;
                    }
                }
                break;
            }
            // Type 4: opening animState 9, the fastest opening speed of the nine, finish past
            // scrollLimit + 74, the earliest threshold, stop at + 155.
            case 4: {
                if (originX >= 50 && originX <= stageBounds[1] + levelOffset) {
                    this.mode = 4;
                    this.animState = 9;
                    if (this.originX >= stageBounds[0] + levelOffset && this.originX <= stageBounds[1] + levelOffset) {
                        this.animState = 6;
                        this.mode = 12;
                    }
                }
                updatePosition();
                if (done4 == 0) {
                    recordedTimes[4] = 0;
                    timer4 += 1;
                }
                if (this.originX > (Scoreboard.scrollLimit + 74)) {
                    done4 = -1;
                    recordedTimes[4] = timer4;
                    this.animState = 1;
                    this.mode = 7;
                    // проверяем занятое место
                    if (this.originX > (Scoreboard.scrollLimit + 155)) {
                        if (GameScreen.rankMap[0] != 4 && GameScreen.rankMap[1] != 4) {
                            this.mode = 11;
                        } else {
                            this.mode = 8;
                        }
                        this.animState = 0;
                        this.originX = (Scoreboard.scrollLimit + 155);
                    }
                }
                if (GameScreen.continueState == 1) {
                    if (GameScreen.rankMap[0] == 4) {
                        this.originX = (Scoreboard.scrollLimit + 116);
                        this.originY = 148;
                        this.mode = 8;
                    } else if (GameScreen.rankMap[1] == 4) {
                        this.originX = (Scoreboard.scrollLimit + 78);
                        this.originY = 155;
                        this.mode = 9;
                    } else if (GameScreen.rankMap[2] == 4) {
                        this.originX = (Scoreboard.scrollLimit + 156);
                        this.originY = 159;
                        this.mode = 10;
                    }
                }
                break;
            }
            // Type 5: opening animState 6, finish past scrollLimit + 75, stop at + 143.
            case 5: {
                // начальный участок трассы
                if (originX >= 50 && originX <= stageBounds[1] + levelOffset) {
                    this.mode = 4;
                    this.animState = 6;
                    if (this.originX >= stageBounds[0] + levelOffset && this.originX <= stageBounds[1] + levelOffset) {
                        this.animState = 6;
                        this.mode = 12;
                    }
                }
                updatePosition();
                // Таймер перемещения актёра        
                // записать результаты в recordedTimes
                if (done5 == 0) {
                    recordedTimes[5] = 0;
                    timer5 += 1;
                }
                // Фиксирование остановки, завершение
                // если актёр перекинул определённые координаты
                if (this.originX > (Scoreboard.scrollLimit + 75)) {
                    // мы добежали
                    done5 = -1;
                    // происходит запись в результаты времени, которое набрал актёр (числа)
                    recordedTimes[5] = timer5;
                    this.animState = 1;
                    this.mode = 7;

                    // проверяем занятое место
                    if (this.originX > (Scoreboard.scrollLimit + 143)) {
                        if (GameScreen.rankMap[0] != 5 && GameScreen.rankMap[1] != 5) {
                            this.mode = 11;
                        } else {
                            this.mode = 8;
                        }
                        this.animState = 0;
                        this.originX = (Scoreboard.scrollLimit + 143);
                    }
                }

                if (GameScreen.continueState == 1) {
                    if (GameScreen.rankMap[0] == 5) {
                        this.originX = (Scoreboard.scrollLimit + 116);
                        this.originY = 148;
                        this.mode = 8;
                    } else if (GameScreen.rankMap[1] == 5) {
                        this.originX = (Scoreboard.scrollLimit + 78);
                        this.originY = 155;
                        this.mode = 9;
                    } else if (GameScreen.rankMap[2] == 5) {
                        this.originX = (Scoreboard.scrollLimit + 156);
                        this.originY = 159;
                        this.mode = 10;
                    }
                }
                break;
            }

            // Type 6: opening animState 8, finish past scrollLimit + 75, stop at + 160, the
            // farthest stop of the nine.
            case 6: {
                // начальный участок трассы
                if (originX >= 50 && originX <= stageBounds[1] + levelOffset) {
                    this.mode = 4;
                    this.animState = 8;
                    if (this.originX >= stageBounds[0] + levelOffset && this.originX <= stageBounds[1] + levelOffset) {
                        this.animState = 6;
                        this.mode = 12;
                    }
                }
                updatePosition();
                // Таймер перемещения актёра        
                // записать результаты в recordedTimes
                if (done6 == 0) {
                    recordedTimes[6] = 0;
                    timer6 += 1;
                }
                // Фиксирование остановки, завершение
                // если актёр перекинул определённые координаты
                if (this.originX > (Scoreboard.scrollLimit + 75)) {
                    // мы добежали
                    done6 = -1;
                    // происходит запись в результаты времени, которое набрал актёр (числа)
                    recordedTimes[6] = timer6;
                    this.animState = 1;
                    this.mode = 7;

                    // проверяем занятое место
                    if (this.originX > (Scoreboard.scrollLimit + 160)) {
                        if (GameScreen.rankMap[0] != 6 && GameScreen.rankMap[1] != 6) {
                            this.mode = 11;
                        } else {
                            this.mode = 8;
                        }
                        this.animState = 0;
                        this.originX = (Scoreboard.scrollLimit + 160);
                    }
                }

                if (GameScreen.continueState == 1) {
                    if (GameScreen.rankMap[0] == 6) {
                        this.originX = (Scoreboard.scrollLimit + 116);
                        this.originY = 148;
                        this.mode = 8;
                    } else if (GameScreen.rankMap[1] == 6) {
                        this.originX = (Scoreboard.scrollLimit + 78);
                        this.originY = 155;
                        this.mode = 9;
                    } else if (GameScreen.rankMap[2] == 6) {
                        this.originX = (Scoreboard.scrollLimit + 156);
                        this.originY = 159;
                        this.mode = 10;
                    }
                }
                break;
            }
            // Type 7: opening animState 7, finish past scrollLimit + 78, stop at + 150.
            case 7: {
                if (originX >= 50 && originX <= stageBounds[1] + levelOffset) {
                    this.mode = 4;
                    this.animState = 7;
                    if (this.originX >= stageBounds[0] + levelOffset && this.originX <= stageBounds[1] + levelOffset) {
                        this.animState = 6;
                        this.mode = 12;
                    }
                }
                updatePosition();
                if (done7 == 0) {
                    recordedTimes[7] = 0;
                    timer7 += 1;
                }
                if (this.originX > (Scoreboard.scrollLimit + 78)) {
                    done7 = -1;
                    recordedTimes[7] = timer7;
                    this.animState = 1;
                    this.mode = 7;
                    // проверяем занятое место
                    if (this.originX > (Scoreboard.scrollLimit + 150)) {
                        if (GameScreen.rankMap[0] != 7 && GameScreen.rankMap[1] != 7) {
                            this.mode = 11;
                        } else {
                            this.mode = 8;
                        }
                        this.animState = 0;
                        this.originX = (Scoreboard.scrollLimit + 150);
                    }
                }
                if (GameScreen.continueState == 1) {
                    if (GameScreen.rankMap[0] == 7) {
                        this.originX = (Scoreboard.scrollLimit + 116);
                        this.originY = 148;
                        this.mode = 8;
                    } else if (GameScreen.rankMap[1] == 7) {
                        this.originX = (Scoreboard.scrollLimit + 78);
                        this.originY = 155;
                        this.mode = 9;
                    } else if (GameScreen.rankMap[2] == 7) {
                        this.originX = (Scoreboard.scrollLimit + 156);
                        this.originY = 159;
                        this.mode = 10;
                    }
                }
                break;
            }
            // Type 8: opening animState 6, finish past scrollLimit + 78, stop at + 135, the
            // nearest stop of the nine.
            case 8: {
                if (originX >= 50 && originX <= stageBounds[1] + levelOffset) {
                    this.mode = 4;
                    this.animState = 6;
                    if (this.originX >= stageBounds[0] + levelOffset && this.originX <= stageBounds[1] + levelOffset) {
                        this.animState = 6;
                        this.mode = 12;
                    }
                }
                updatePosition();
                if (done8 == 0) {
                    recordedTimes[8] = 0;
                    timer8 += 1;
                }
                if (this.originX > (Scoreboard.scrollLimit + 78)) {
                    done8 = -1;
                    recordedTimes[8] = timer8;
                    this.animState = 1;
                    this.mode = 7;
                    // проверяем занятое место
                    if (this.originX > (Scoreboard.scrollLimit + 135)) {
                        if (GameScreen.rankMap[0] != 8 && GameScreen.rankMap[1] != 8) {
                            this.mode = 11;
                        } else {
                            this.mode = 8;
                        }
                        this.animState = 0;
                        this.originX = (Scoreboard.scrollLimit + 135);
                    }
                }
                if (GameScreen.continueState == 1) {
                    if (GameScreen.rankMap[0] == 8) {
                        this.originX = (Scoreboard.scrollLimit + 116);
                        this.originY = 148;
                        this.mode = 8;
                    } else if (GameScreen.rankMap[1] == 8) {
                        this.originX = (Scoreboard.scrollLimit + 78);
                        this.originY = 155;
                        this.mode = 9;
                    } else if (GameScreen.rankMap[2] == 8) {
                        this.originX = (Scoreboard.scrollLimit + 156);
                        this.originY = 159;
                        this.mode = 10;
                    }
                }
                break;
            }
        }
    }
/*
Выбирает режим анимации и скорость актёра по участку трассы (границы в stageBounds),
 на котором он сейчас находится.
 */
    private void updatePosition() {
        // Segment n, for n from 1 to 9, runs from above stageBounds[2n - 1] + n * levelOffset up
        // to stageBounds[2n + 1] + (n + 1) * levelOffset and ends in the zone of pair n; with
        // levelOffset 0 segment 1 is 241 to 390 and its zone 336 to 390.
        if (originX > stageBounds[1] + levelOffset && originX <= stageBounds[3] + 2 * levelOffset) {
            // Outside the zone every type runs mode 5 with animState 4 in this segment; inside the
            // zone the usual result is mode 12 with animState 6.
            this.mode = 5;
            this.animState = 4;
            // Only type 5 gets a narrower band here, from zone start + 10 to zone end - 4, which
            // is 346 to 386 at offset 0, in mode 13 with animState 5; in the zone's first ten and
            // last four pixels it stays in mode 5.
            if (this.type == 5) {
                if (this.originX >= stageBounds[2] + 2 * levelOffset + 10 && this.originX <= stageBounds[3] + 2 * levelOffset - 4) {
                    this.animState = 5;
                    this.mode = 13;
                    // The flag row depends on whether type 5 is the second or third runner, and
                    // column 1 matches the segment number; the flag is written again on every call
                    // spent in the band.
                    if (GameScreen.secondRunner == 5) {
                        Scoreboard.row1Flags[1] = 1; // обновляем статистику ударов
                    } else if (GameScreen.thirdRunner == 5) {
                        Scoreboard.row2Flags[1] = 1; // обновляем статистику ударов                    
                    }
                }
            } else {
                if (this.originX >= stageBounds[2] + 2 * levelOffset && this.originX <= stageBounds[3] + 2 * levelOffset) {
                    this.animState = 6;
                    this.mode = 12;
                }
            }
        } else if (this.originX > stageBounds[3] + 2 * levelOffset && this.originX <= stageBounds[5] + 3 * levelOffset) {
            this.mode = 5;
            this.animState = 5;
            if (this.type == 1) {
                if (this.originX >= stageBounds[4] + 3 * levelOffset + 10 && this.originX <= stageBounds[5] + 3 * levelOffset - 4) {
                    this.animState = 5;
                    this.mode = 13;
                    if (GameScreen.firstRunner == 1) {
                        Scoreboard.row0Flags[2] = 1;
                    }
                }
            } else {
                if (this.originX >= stageBounds[4] + 3 * levelOffset && this.originX <= stageBounds[5] + 3 * levelOffset) {
                    this.animState = 6;
                    this.mode = 12;
                }
            }
        } else if (this.originX > stageBounds[5] + 3 * levelOffset && this.originX <= stageBounds[7] + 4 * levelOffset) {
            this.mode = 5;
            this.animState = 3;
            if (this.type == 2) {
                if (this.originX >= stageBounds[6] + 4 * levelOffset + 10 && this.originX <= stageBounds[7] + 4 * levelOffset - 4) {
                    this.animState = 5;
                    this.mode = 13;
                    if (GameScreen.firstRunner == 2) {
                        Scoreboard.row0Flags[3] = 1;
                    } else if (GameScreen.secondRunner == 2) {
                        Scoreboard.row1Flags[3] = 1;
                    }
                }
            } else {
                if (this.originX >= stageBounds[6] + 4 * levelOffset && this.originX <= stageBounds[7] + 4 * levelOffset) {
                    this.animState = 6;
                    this.mode = 12;
                }
            }
        } else if (this.originX > stageBounds[7] + 4 * levelOffset && this.originX <= stageBounds[9] + 5 * levelOffset) {
            this.mode = 5;
            this.animState = 4;
            if (this.type == 3) {
                if (this.originX >= stageBounds[8] + 5 * levelOffset + 10 && this.originX <= stageBounds[9] + 5 * levelOffset - 4) {
                    this.animState = 5;
                    this.mode = 13;
                    if (GameScreen.firstRunner == 3) {
                        Scoreboard.row0Flags[4] = 1;
                    } else if (GameScreen.secondRunner == 3) {
                        Scoreboard.row1Flags[4] = 1;
                    }
                }
            } else {
                if (this.originX >= stageBounds[8] + 5 * levelOffset && this.originX <= stageBounds[9] + 5 * levelOffset) {
                    this.animState = 6;
                    this.mode = 12;
                }
            }
        } else if (this.originX > stageBounds[9] + 5 * levelOffset && this.originX <= stageBounds[11] + 6 * levelOffset) {
            this.mode = 5;
            this.animState = 5;
            if (this.originX >= stageBounds[10] + 6 * levelOffset && this.originX <= stageBounds[11] + 6 * levelOffset) {
                this.animState = 6;
                this.mode = 12;
            }
        } else if (this.originX > stageBounds[11] + 6 * levelOffset && this.originX <= stageBounds[13] + 7 * levelOffset) {
            this.mode = 5;
            this.animState = 2;
            if (this.originX >= stageBounds[12] + 7 * levelOffset && this.originX <= stageBounds[13] + 7 * levelOffset) {
                this.animState = 6;
                this.mode = 12;
            }
        } else if (this.originX > stageBounds[13] + 7 * levelOffset && this.originX <= stageBounds[15] + 8 * levelOffset) {
            this.mode = 5;
            this.animState = 3;
            if (this.originX >= stageBounds[14] + 8 * levelOffset && this.originX <= stageBounds[15] + 8 * levelOffset) {
                this.animState = 6;
                this.mode = 12;
            }
        } else if (this.originX > stageBounds[15] + 8 * levelOffset && this.originX <= stageBounds[17] + 9 * levelOffset) {
            this.mode = 5;
            this.animState = 4;
            if (this.type == 8) {
                if (this.originX >= stageBounds[16] + 9 * levelOffset + 10 && this.originX <= stageBounds[17] + 9 * levelOffset - 4) {
                    this.animState = 5;
                    this.mode = 13;
                    if (GameScreen.thirdRunner == 8) {
                        Scoreboard.row2Flags[8] = 1;
                    }
                }
            } else {
                if (this.originX >= stageBounds[16] + 9 * levelOffset && this.originX <= stageBounds[17] + 9 * levelOffset) {
                    this.animState = 6;
                    this.mode = 12;
                }
            }
        } else if (this.originX > stageBounds[17] + 9 * levelOffset && this.originX <= stageBounds[19] + 10 * levelOffset) {
            this.mode = 5;
            this.animState = 6;
            if (this.type == 4) {
                if (this.originX >= stageBounds[18] + 10 * levelOffset + 10 && this.originX <= stageBounds[19] + 10 * levelOffset - 4) {
                    this.animState = 5;
                    this.mode = 13;
                    if (GameScreen.secondRunner == 4) {
                        Scoreboard.row1Flags[9] = 1;
                    }
                }
            } else {
                if (this.originX >= stageBounds[18] + 10 * levelOffset && this.originX <= stageBounds[19] + 10 * levelOffset) {
                    this.animState = 6;
                    this.mode = 12;
                }
            }
        } else if (this.originX > stageBounds[19] + 10 * levelOffset && this.originX <= Scoreboard.scrollLimit + 80) {
            // After the last stage and up to scrollLimit + 80 the actor runs the final stretch in mode 6
            // with speed 8.
            this.mode = 6;
            // Past scrollLimit + 80 no branch here matches, so mode and animState keep earlier
            // values; every finish threshold in updateState is at most + 80, so its finish check
            // then replaces them.
            this.animState = 8;
        }
    }
    
    /*
Переходит к следующему кадру текущей анимации, а при смене режима начинает
 анимацию заново и для режимов движения берёт скорость из animState.
 */
    private void advanceFrame() {
        // Frames run from 0 to the row length minus 1 for the animation of status, not mode; with
        // a six-frame row the call after frame 5 wraps to 0 instead of calling tick.
        if (this.frame < actorMasks[this.type][getAnimationIndex(this.status)].length - 1) {
            tick();
        } else {
            this.frame = 0;
        }
        // A mode change restarts the animation at frame 0 and takes effect only here, so a mode
        // set by updateState or render shows from the next call.
        if (this.status != this.mode) {
            this.status = this.mode;
            this.frame = 0;
            // Only modes 4 to 7, 12 and 13 load speed from animState, and any other mode keeps the
            // old speed. Because speed is loaded only on a change, a run of calls in one mode
            // keeps the speed taken on entry, even across segments whose animState differs.
            switch (this.status) {
                case 4:
                    this.speed = this.animState;
                    break;
                case 5:
                    this.speed = this.animState;
                    break;
                case 6:
                    this.speed = this.animState;
                    break;
                case 7:
                    this.speed = this.animState;
                    break;
                case 12:
                    this.speed = this.animState;
                    break;
                case 13:
                    this.speed = this.animState;
                    break;
            }
        }
    }

    // двигаем актёра, пока он не дошёл до границы прокрутки, и обновляем его состояние
    final void update() {
        // The animation and any pending speed change are applied before the move, so the speed
        // chosen by the previous updateState drives this step, and updateState then judges the new
        // position.
        advanceFrame();
        // runLimit is static and recomputed on every call from the track length plus 50.
        runLimit = Scoreboard.trackLengths[GameScreen.itemIndex] + 50;
        // The actor moves only while originX + 240 <= runLimit, which means originX <=
        // trackLengths[itemIndex] - 190. With a track length of 1800, movement stops once originX
        // passes 1610.
        if (this.originX + 240 <= runLimit) {
            this.originX += this.speed;
        }
        updateState();
    }
}
