/*
 * Serves two separate roles depending on the constructor. The no-argument form tracks MediaPlayer
 * playback and updates a progress bar every 200 ms until playback ends or stopPlayback releases
 * the player. The BitMatrix form parses QR code structure: readFormatInfo and readVersionInfo read
 * and cache those fields. applyMask uses the cached format, so it must follow a successful
 * readFormatInfo; otherwise it does nothing.
 */
package app.util;

import android.app.AlertDialog;
import android.media.MediaPlayer;
import android.os.Handler;

import androidx.fragment.app.r0_2;

import com.daimajia.numberprogressbar.NumberProgressBar;

import app.metadata.MultiKindHolder;

import barcode.BitMatrix;

import com.google.zxing.FormatException;

import qrcode.DataMask;
import qrcode.FormatInformation;
import qrcode.VersionInformation;

public final class QrDecoder {
	// Handler for playback, or the cached version information
	public Object support;
	/**
	 * During playback, a player that has stopped triggers stopPlayback. In the matrix role the
	 * constructor leaves it false, so readBit reads get(i, j); true would swap the coordinates.
	 */
	public boolean playing;
	// Media player, or the bit matrix being parsed
	public Object source;
	// Progress holder for playback, or the cached format information
	public Object state;

	public QrDecoder() {
		support = new Handler();
	}

	public QrDecoder(BitMatrix matrix) throws FormatException {
		int dimension = matrix.dimension;
		// A valid size is at least 21 and one more than a multiple of 4, such as 21, 25 or 29.
		if (dimension < 21 || (dimension & 0x03) != 1) {
			throw FormatException.getFormatInstance();
		}
		source = matrix;
	}

	public int readBit(int i, int j, int bitIndex) {
		BitMatrix matrix = (BitMatrix) source;
		boolean isBlack = playing ? matrix.get(j, i) : matrix.get(i, j);
		// Shifts the accumulated bits left and appends 1 for a set bit: 0b101 with a set bit
		// becomes 0b1011.
		return isBlack ? (bitIndex << 1) | 0x1 : bitIndex << 1;
	}

	public FormatInformation readFormatInfo() throws FormatException {
		FormatInformation format = (FormatInformation) state;
		if (format != null) {
			return format;
		}
		// Read top-left format info bits
		int formatInfoBits1 = 0;
		// This copy collects 15 bits in total: 6, then 3, then 6.
		for (int i = 0; i < 6; i++) {
			formatInfoBits1 = readBit(i, 8, formatInfoBits1);
		}
		// .. and skip a bit in the timing pattern ...
		formatInfoBits1 = readBit(7, 8, formatInfoBits1);
		formatInfoBits1 = readBit(8, 8, formatInfoBits1);
		formatInfoBits1 = readBit(8, 7, formatInfoBits1);
		// .. and skip a bit in the timing pattern ...
		for (int j = 5; j >= 0; j--) {
			formatInfoBits1 = readBit(8, j, formatInfoBits1);
		}

		// Read the top-right/bottom-left pattern too
		int dimension = ((BitMatrix) source).dimension;
		int formatInfoBits2 = 0;
		int jMin = dimension - 7;
		// The second copy is also 15 bits: 7 reads, then 8.
		for (int jf = dimension - 1; jf >= jMin; jf--) {
			formatInfoBits2 = readBit(8, jf, formatInfoBits2);
		}
		for (int ii = dimension - 8; ii < dimension; ii++) {
			formatInfoBits2 = readBit(ii, 8, formatInfoBits2);
		}

		format = FormatInformation.decode(formatInfoBits1, formatInfoBits2);
		if (format == null) {
			// Try again with the format info mask applied
			format = FormatInformation.decode(formatInfoBits1 ^ 0x5412, formatInfoBits2 ^ 0x5412);
		}
		// The result is cached even when null, but a null result throws, so the next call reads
		// the bits again.
		state = format;
		if (format == null) {
			throw FormatException.getFormatInstance();
		}
		return format;
	}

	public VersionInformation readVersionInfo() throws FormatException {
		VersionInformation version = (VersionInformation) support;
		if (version != null) {
			return version;
		}

		int dimension = ((BitMatrix) source).dimension;

		// Example: dimension 45 gives (45 - 17) / 4 = 7, the first size that reads version bits.
		// Up to 6, the version follows from the size alone and is returned without caching.
		int provisionalVersion = (dimension - 17) / 4;
		if (provisionalVersion <= 6) {
			return VersionInformation.getVersionForNumber(provisionalVersion);
		}

		// Read top-right version info: 3 wide by 6 tall
		int versionBits = 0;
		int ijMin = dimension - 11;
		// Reads 18 bits: 3 per step over 6 steps.
		for (int j = 5; j >= 0; j--) {
			for (int i = dimension - 9; i >= ijMin; i--) {
				versionBits = readBit(i, j, versionBits);
			}
		}

		version = VersionInformation.decodeVersion(versionBits);
		// A decoded version is accepted only if its size, 4 × version + 17, matches the matrix.
		if (version != null && version.versionNumber * 4 + 17 == dimension) {
			support = version;
			return version;
		}

		// Failed, so try bottom left: 6 wide by 3 tall
		versionBits = 0;
		for (int i = 5; i >= 0; i--) {
			for (int j = dimension - 9; j >= ijMin; j--) {
				versionBits = readBit(i, j, versionBits);
			}
		}

		version = VersionInformation.decodeVersion(versionBits);
		if (version == null || version.versionNumber * 4 + 17 != dimension) {
			throw FormatException.getFormatInstance();
		}
		support = version;
		return version;
	}

	/**
	 * Stops when a started player is no longer playing. Otherwise it shows the current position
	 * and posts another PostedTask after 200 ms.
	 */
	public void updateProgress() {
		MediaPlayer player = (MediaPlayer) source;
		if (player == null) {
			return;
		}
		if (playing && !player.isPlaying()) {
			stopPlayback();
			return;
		}
		MultiKindHolder progress = (MultiKindHolder) state;
		if (progress != null) {
			((NumberProgressBar) progress.owner).setProgress(((MediaPlayer) source).getCurrentPosition());
		}
		((Handler) support).postDelayed(new PostedTask(4, this), 200L);
	}

	public void applyMask() {
		FormatInformation format = (FormatInformation) state;
		if (format == null)
			return;
		int mask = r0_2.i(8)[format.mask];
		BitMatrix bits = (BitMatrix) source;
		int dimension = bits.dimension;
		for (int i = 0; i < dimension; i++) {
			for (int j = 0; j < dimension; j++) {
				// Every position where the mask applies is flipped, so calling this twice restores
				// the matrix.
				if (DataMask.isMasked(mask, i, j)) {
					bits.flip(j, i);
				}
			}
		}
	}

	public void stopPlayback() {
		playing = false;
		((Handler) support).removeMessages(0);
		MediaPlayer player = (MediaPlayer) source;
		if (player == null) {
			return;
		}
		MultiKindHolder progress = (MultiKindHolder) state;
		if (progress != null) {
			((AlertDialog) progress.value).dismiss();
		}

		player.stop();
		player.release();
		// source is set to null after release, so a later updateProgress returns early.
		source = null;
	}
}
