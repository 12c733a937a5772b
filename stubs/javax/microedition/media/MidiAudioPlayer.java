/*
 * Stand-in for MicroEmulator 2.0.4's own javax.microedition.media.MidiAudioPlayer, the player that
 * the emulator's Manager.createPlayer makes for "audio/midi". The emulator's VolumeControl answers 0
 * to getLevel() and setLevel(n) whatever n is, and no served package replaces it, so this class
 * comes before microemu-midp on the run and test class paths and takes its place. It plays through
 * javax.sound.midi as the emulator does, and its VolumeControl keeps the level it was set to,
 * clamped to 0..100, and applies it to the playing tune.
 */
package javax.microedition.media;

import java.io.InputStream;

import javax.microedition.media.control.VolumeControl;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Receiver;
import javax.sound.midi.Sequence;
import javax.sound.midi.Sequencer;
import javax.sound.midi.ShortMessage;

class MidiAudioPlayer implements Player, VolumeControl {
	private int state = UNREALIZED;

	private Sequence sequence;

	private Sequencer sequencer;

	/** the synthesizer the tune plays on; null where no sound device could be opened */
	private Receiver receiver;

	private int loopCount = 1;

	private int level = 100;

	private boolean muted;

	/** called by Manager.createPlayer with the tune's stream */
	boolean open(InputStream in, String type) {
		try {
			sequence = MidiSystem.getSequence(in);
			return true;
		} catch (Exception e) {
			System.out.println("MidiAudioPlayer open: " + e);
			return false;
		}
	}

	public void realize() throws MediaException {
		if (state == CLOSED) {
			throw new IllegalStateException("closed");
		}
		if (state == UNREALIZED) {
			try {
				sequencer = MidiSystem.getSequencer(false);
				sequencer.open();
				sequencer.setSequence(sequence);
			} catch (Exception e) {
				throw new MediaException(e.toString());
			}
			state = REALIZED;
		}
	}

	public void prefetch() throws MediaException {
		realize();
		if (state == REALIZED) {
			try {
				receiver = MidiSystem.getReceiver();
				sequencer.getTransmitter().setReceiver(receiver);
			} catch (MidiUnavailableException e) {
				// As with the emulator's player: without a sound device the tune is not heard, but
				// the player goes through its states.
				System.out.println("MidiAudioPlayer: " + e);
			}
			state = PREFETCHED;
		}
	}

	public void start() throws MediaException {
		prefetch();
		if (state != STARTED) {
			sequencer.setLoopCount(loopCount < 0 ? Sequencer.LOOP_CONTINUOUSLY : loopCount - 1);
			sequencer.start();
			applyLevel();
			state = STARTED;
		}
	}

	public void stop() throws MediaException {
		if (state == STARTED) {
			sequencer.stop();
			state = PREFETCHED;
		}
	}

	public void deallocate() {
		if (state >= PREFETCHED) {
			sequencer.stop();
			state = REALIZED;
		}
	}

	public void close() {
		if (sequencer != null) {
			sequencer.close();
		}
		if (receiver != null) {
			receiver.close();
		}
		state = CLOSED;
	}

	public int getState() {
		return state;
	}

	public void setLoopCount(int count) {
		loopCount = count;
	}

	public long setMediaTime(long now) throws MediaException {
		sequencer.setMicrosecondPosition(now);
		return sequencer.getMicrosecondPosition();
	}

	public long getMediaTime() {
		return sequencer == null ? TIME_UNKNOWN : sequencer.getMicrosecondPosition();
	}

	public long getDuration() {
		return sequence.getMicrosecondLength();
	}

	public String getContentType() {
		return "audio/midi";
	}

	/** This stand-in sends no player events: nothing in the game listens for them. */
	public void addPlayerListener(PlayerListener listener) {
	}

	public void removePlayerListener(PlayerListener listener) {
	}

	public Control getControl(String type) {
		return "VolumeControl".equals(type) || "javax.microedition.media.control.VolumeControl".equals(type)
				? this : null;
	}

	public Control[] getControls() {
		return new Control[] { this };
	}

	public int setLevel(int newLevel) {
		level = Math.max(0, Math.min(100, newLevel));
		applyLevel();
		return level;
	}

	public int getLevel() {
		return level;
	}

	public void setMute(boolean mute) {
		muted = mute;
		applyLevel();
	}

	public boolean isMuted() {
		return muted;
	}

	/** sets the main volume (controller 7) of all sixteen channels to the level */
	private void applyLevel() {
		if (receiver == null) {
			return;
		}
		try {
			for (int channel = 0; channel < 16; channel++) {
				receiver.send(new ShortMessage(ShortMessage.CONTROL_CHANGE, channel, 7,
						(muted ? 0 : level) * 127 / 100), -1);
			}
		} catch (Exception e) {
			System.out.println("MidiAudioPlayer volume: " + e);
		}
	}
}
