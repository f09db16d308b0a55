package molo.media;

public class Speex
{
	public static final int frameSizes[] = 
	{
		6, 10, 15, 20, 20, 28, 28, 38, 38, 46, 62
	};

	/**
	 * Holds 160 samples, so encodeFrame reads 320 input bytes.
	 */
	private static short frame[] = new short[160]; //16-bit mono
	/**
	 * Only indices 0 to 6 exist, so frameSizeIndex must stay below 7 even though frameSizes has 11
	 * entries.
	 */
	private static byte frameBuffers[][] = 
	{
		new byte[6], new byte[10], new byte[15], new byte[20],
		new byte[20], new byte[28], new byte[28]
	};
	
	public static byte frameSizeIndex = 6;
	
	static int index, speechFlag;
	static double gain;
	
	static
	{
		// The native library must load before any native call below.
		System.loadLibrary("speex");
		
		openEncoder(0);
		openDecoder();
		
		setDenoise(true, -25);
		initialEchoCancellation();
		setAutomaticGainControl(true, 8000);
		setVoiceActivityDetector(true, 80, 65);
		
		// Reopens the encoder at frameSizeIndex after the earlier open with 0.
		openEncoder(frameSizeIndex);
		
		gain = 0.85;
	}
	
	private static native void openEncoder(int frameSizeIndex);
	
	/**
	 * Open speex decoder
	 */
	private static native void openDecoder();

	public static native void setDenoise(boolean suppress, int noiseSuppress);

	/**
	 * Setup Echo Cancellation
	 */
	private static native void initialEchoCancellation();

	/**
	 * Setup Automatic Gain Control
	 */
	public static native void setAutomaticGainControl(boolean agc, int level);

	/**
	 * Setup Voice Activity Detector
	 */
	public static native void setVoiceActivityDetector(boolean vad, int percent, int decay);
	
	public static native int encode(short[] buffer, byte[] out);

	public static native int decode(byte[] buffer, int decodeSize, short[] out);
	
	public static native int preprocess(short buffer[]);
	
	/**
	 * Decoding audio frame
	 * 
	 * @param inbuff Compressed audio data
	 * @param outbuff Outgoing buffer (scrap)
	 */
	public static void decodeFrame(byte[] inbuff, short[] outbuff)
	{
		decode(inbuff, inbuff.length, outbuff);
	}
	
	/**
	 * Compressing audio frame
	 * 
	 * @param inbuff Input audio data
	 * @return Audio frame, or null when preprocessing reports no speech
	 */
	public static byte[] encodeFrame(byte[] inbuff)
	{
		for(index = 0; index < 160; ++index)
		{
			// Builds little-endian samples: for example, bytes 0x34 and 0x12 make 0x1234.
			frame[index] = (short) (0
					| ((inbuff[(index * 2) + 1] & 0x00FF) << 8)
					| ((inbuff[(index * 2) + 0] & 0x00FF) << 0)
				);
			// The compound assignment scales by 0.85 and narrows back to short.
			frame[index] *= gain;
		}

		// Zero from preprocess means no speech, so null is returned.
		if((speechFlag = preprocess(frame)) == 0)
		{
			return(null);
		}
		else 
		{
			encode(frame, frameBuffers[frameSizeIndex]);
		}
		
		// Returns a shared static buffer that the next call overwrites, so callers must copy or
		// use it before encoding again.
		return(frameBuffers[frameSizeIndex]);
	}
}
