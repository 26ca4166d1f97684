package com.albeno.yowo.ffmpeg;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.albeno.common.util.BitmapUtil;
import com.albeno.common.util.IdGenerator;
import com.albeno.common.util.Logger;
import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AACTrackImpl;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;
import com.googlecode.mp4parser.authoring.tracks.MP3TrackImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

/**
 * The video helpers of the app's FFmpeg wrapper, done without FFmpeg: mp4 cutting and muxing is
 * handed to isoparser (mp4parser), frames come from MediaMetadataRetriever. Times are in seconds.
 * Cutting keeps the encoded samples as they are, so a cut starts on a key frame and the crop offset
 * of splitVideo2 is not applied (that would need re-encoding).
 */
public class FFMpegUtil {

	/** Told the path of the generated file; it is called whether or not the file could be made. */
	public interface OnInfoListener {
		void onInfo(String path, int progress);
	}

	private static final int GIF_FRAMES = 10;
	private static final int GIF_SIZE = 240;

	private OnInfoListener infoListener;

	public void setInfoListener(OnInfoListener listener) {
		this.infoListener = listener;
	}

	/**
	 * Writes the frame at the given second (clamped to the clip) as a JPEG. A clip that cannot be
	 * decoded gives a black square, so the caller always finds an image.
	 */
	public static void grabOneFrameToImage(String videoPath, int second, String imagePath) {
		Bitmap frame = grabFrame(videoPath, second * 1000L);
		if (frame == null) {
			frame = Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888);
			frame.eraseColor(Color.BLACK);
		}
		new File(imagePath).getParentFile().mkdirs();
		BitmapUtil.writeBitmapToFile(frame, imagePath, Bitmap.CompressFormat.JPEG, 90);
	}

	/** Cuts range[0]..range[1] seconds (the whole clip when range is null) into dstPath. */
	public static void splitVideo(String srcPath, String dstPath, int[] range) {
		try {
			if (range == null || range.length < 2) {
				cut(srcPath, dstPath, 0, -1);
			} else {
				cut(srcPath, dstPath, range[0], range[1]);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Cuts startTime..endTime seconds into dstPath. */
	public static void splitVideo2(String srcPath, String dstPath, int startTime, int endTime,
			int cropX, int cropY) throws IOException {
		Logger.logDebug("FFMpegUtil splitVideo2 " + startTime + "-" + endTime + " crop " + cropX + "," + cropY);
		cut(srcPath, dstPath, startTime, endTime);
	}

	/**
	 * Writes the video track of videoPath with the voice and the music (either may be "") as its
	 * audio tracks, each cut to the video's length.
	 */
	public static void muxVideoAndAudio(String videoPath, String voicePath, String musicPath, String outPath) {
		List<Track> tracks = new ArrayList<Track>();
		try {
			Movie movie = MovieCreator.build(videoPath);
			tracks.addAll(movie.getTracks());
			Movie result = new Movie();
			double seconds = 0;
			for (Track track : movie.getTracks()) {
				if ("vide".equals(track.getHandler())) {
					result.addTrack(track);
					seconds = Math.max(seconds, (double) track.getDuration() / track.getTrackMetaData().getTimescale());
				}
			}
			for (String audio : new String[]{voicePath, musicPath}) {
				if (!TextUtils.isEmpty(audio) && new File(audio).length() > 0) {
					Track track = openAudio(audio);
					tracks.add(track);
					long end = sampleAt(track, seconds);
					result.addTrack(end < track.getSamples().size() ? new CroppedTrack(track, 0, end) : track);
				}
			}
			write(result, outPath);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			for (Track track : tracks) {
				try {
					track.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Writes a GIF of GIF_FRAMES frames spread over the clip into outDir and tells the listener its
	 * path.
	 */
	public void splitVideoIntoGifFrame(String videoPath, String outDir) {
		String gifPath = outDir + File.separator + IdGenerator.generateId() + ".gif";
		try {
			long duration = durationMs(videoPath);
			List<Bitmap> frames = new ArrayList<Bitmap>();
			for (int i = 0; i < GIF_FRAMES; i++) {
				Bitmap frame = grabFrame(videoPath, duration * i / GIF_FRAMES);
				if (frame == null) {
					// a frame that cannot be decoded is black, as in grabOneFrameToImage
					frame = Bitmap.createBitmap(GIF_SIZE, GIF_SIZE, Bitmap.Config.ARGB_8888);
					frame.eraseColor(Color.BLACK);
				}
				frames.add(Bitmap.createScaledBitmap(frame, GIF_SIZE, GIF_SIZE, true));
			}
			new File(outDir).mkdirs();
			OutputStream out = new FileOutputStream(gifPath);
			try {
				writeGif(out, frames, (int) (duration / GIF_FRAMES / 10));
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (infoListener != null) {
			infoListener.onInfo(gifPath, 100);
		}
	}

	private static long durationMs(String videoPath) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(videoPath);
			String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			return value == null ? 0 : Long.parseLong(value);
		} catch (Exception e) {
			return 0;
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private static Bitmap grabFrame(String videoPath, long timeMs) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(videoPath);
			String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			long duration = value == null ? 0 : Long.parseLong(value);
			long time = Math.max(0, Math.min(timeMs, duration - 1));
			return retriever.getFrameAtTime(time * 1000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
		} catch (Exception e) {
			Logger.logError("FFMpegUtil grabFrame " + videoPath + ": " + e);
			return null;
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** ADTS (what MP3Recorder writes) or MPEG audio (the music files), told apart by the header. */
	private static Track openAudio(String path) throws IOException {
		byte[] head = new byte[3];
		FileInputStream in = new FileInputStream(path);
		int n = in.read(head);
		in.close();
		boolean adts = n == 3 && (head[0] & 0xff) == 0xff && (head[1] & 0xf6) == 0xf0;
		FileDataSourceImpl source = new FileDataSourceImpl(path);
		return adts ? new AACTrackImpl(source) : new MP3TrackImpl(source);
	}

	/** Index of the first sample at or after the given second. */
	private static long sampleAt(Track track, double seconds) {
		long[] durations = track.getSampleDurations();
		long timescale = track.getTrackMetaData().getTimescale();
		long time = 0;
		int i = 0;
		while (i < durations.length && (double) time / timescale < seconds) {
			time += durations[i];
			i++;
		}
		return i;
	}

	/**
	 * Cuts every track of srcPath to start..end seconds (end < 0: to the end). The start moves back
	 * to the video's key frame before it.
	 */
	private static void cut(String srcPath, String dstPath, double start, double end) throws IOException {
		Movie movie = MovieCreator.build(srcPath);
		for (Track track : movie.getTracks()) {
			long[] sync = track.getSyncSamples();
			if ("vide".equals(track.getHandler()) && sync != null && sync.length > 0) {
				long first = sampleAt(track, start);
				double time = 0;
				long[] durations = track.getSampleDurations();
				long syncSample = 1;
				for (long s : sync) {
					if (s - 1 <= first) {
						syncSample = s;
					}
				}
				for (int i = 0; i < syncSample - 1; i++) {
					time += (double) durations[i] / track.getTrackMetaData().getTimescale();
				}
				end = end < 0 ? -1 : end - (start - time);
				start = time;
				break;
			}
		}
		Movie result = new Movie();
		for (Track track : movie.getTracks()) {
			long from = sampleAt(track, start);
			long to = end < 0 ? track.getSamples().size() : sampleAt(track, end);
			result.addTrack(new CroppedTrack(track, from, Math.max(from, to)));
		}
		write(result, dstPath);
	}

	private static void write(Movie movie, String path) throws IOException {
		new File(path).getParentFile().mkdirs();
		DefaultMp4Builder builder = new DefaultMp4Builder();
		// one chunk per track: the default two-second chunks leave out the samples of a shorter track
		builder.setFragmenter(track -> new long[]{1});
		Container out = builder.build(movie);
		RandomAccessFile file = new RandomAccessFile(path, "rw");
		file.setLength(0);
		FileChannel fc = file.getChannel();
		try {
			out.writeContainer(fc);
		} finally {
			file.close();
		}
	}

	/**
	 * A looping GIF89a of the frames over a 6x6x6 colour cube. The LZW stream sends 9-bit codes and a
	 * clear code before the table would need a tenth bit.
	 */
	private static void writeGif(OutputStream out, List<Bitmap> frames, int delayCs) throws IOException {
		int w = frames.get(0).getWidth();
		int h = frames.get(0).getHeight();
		out.write("GIF89a".getBytes("US-ASCII"));
		writeShort(out, w);
		writeShort(out, h);
		out.write(new byte[]{(byte) 0xF7, 0, 0});
		for (int i = 0; i < 256; i++) {
			int c = Math.min(i, 215);
			out.write(new byte[]{(byte) (c / 36 * 51), (byte) (c / 6 % 6 * 51), (byte) (c % 6 * 51)});
		}
		out.write(new byte[]{0x21, (byte) 0xFF, 11});
		out.write("NETSCAPE2.0".getBytes("US-ASCII"));
		out.write(new byte[]{3, 1, 0, 0, 0});
		for (Bitmap frame : frames) {
			out.write(new byte[]{0x21, (byte) 0xF9, 4, 0});
			writeShort(out, Math.max(2, delayCs));
			out.write(new byte[]{0, 0, 0x2C});
			writeShort(out, 0);
			writeShort(out, 0);
			writeShort(out, w);
			writeShort(out, h);
			out.write(new byte[]{0, 8});
			GifBlockWriter blocks = new GifBlockWriter(out);
			int[] pixels = new int[w * h];
			frame.getPixels(pixels, 0, w, 0, 0, w, h);
			int sinceClear = 0;
			blocks.code(256);
			for (int p : pixels) {
				int index = (Color.red(p) * 6 / 256) * 36 + (Color.green(p) * 6 / 256) * 6 + Color.blue(p) * 6 / 256;
				blocks.code(index);
				if (++sinceClear == 250) {
					blocks.code(256);
					sinceClear = 0;
				}
			}
			blocks.code(257);
			blocks.finish();
		}
		out.write(0x3B);
	}

	private static void writeShort(OutputStream out, int value) throws IOException {
		out.write(value & 0xff);
		out.write((value >> 8) & 0xff);
	}

	/** Packs 9-bit codes LSB first into GIF sub-blocks of at most 255 bytes. */
	private static class GifBlockWriter {
		private final OutputStream out;
		private final byte[] block = new byte[255];
		private int size;
		private int bits;
		private int bitCount;

		GifBlockWriter(OutputStream out) {
			this.out = out;
		}

		void code(int code) throws IOException {
			bits |= code << bitCount;
			bitCount += 9;
			while (bitCount >= 8) {
				put(bits & 0xff);
				bits >>= 8;
				bitCount -= 8;
			}
		}

		private void put(int b) throws IOException {
			block[size++] = (byte) b;
			if (size == 255) {
				flush();
			}
		}

		private void flush() throws IOException {
			if (size > 0) {
				out.write(size);
				out.write(block, 0, size);
				size = 0;
			}
		}

		void finish() throws IOException {
			if (bitCount > 0) {
				put(bits & 0xff);
				bits = 0;
				bitCount = 0;
			}
			flush();
			out.write(0);
		}
	}
}
