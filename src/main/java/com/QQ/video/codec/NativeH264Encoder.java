/*
 * Holds H.264 encoder settings and per-frame runtime values on an instance, alongside static
 * native methods that are bound when the class is first initialized. EncoderInit, EncoderReconfig
 * and EncoderEncode each take the instance itself as an argument, while EncoderClose and
 * EncoderGetLastStatus take none. Settings are plain private fields behind getters and setters,
 * with no validation or range checks in Java.
 */
package com.QQ.video.codec;

public class NativeH264Encoder{
	 public static final int FRAME_TYPE_AUTO = 0;
	 public static final int FRAME_TYPE_I = 1;
	 public static final int FRAME_TYPE_P = 2;
	 public static final int FRAME_TYPE_B = 3;
	 public static final int FRAME_TYPE_SP = 4;
	 public static final int FRAME_TYPE_SKIP = 5;

	 public static final int CSP_YUV420 = 0;
	 public static final int RC_MODE_VBR = 0;
	 public static final int RC_MODE_CBR = 1;
    static {
        try {
	     // A load failure is swallowed here, so class initialization still succeeds and the
	     // problem only shows up as an UnsatisfiedLinkError when a native method is first called.
	     System.loadLibrary("QQVideoCodec2");
        } catch (UnsatisfiedLinkError ule) {
        }
    }
    
    public static native int EncoderInit(NativeH264Encoder pEncoder);
    public static native int EncoderClose();
    public static native int EncoderGetLastStatus();
    public static native int EncoderReconfig(NativeH264Encoder pEncoder);
    /**
     * The frame bytes and the settings object are separate arguments, so the caller must keep
     * width, height and color space on the instance consistent with the buffer it passes.
     */
    public static native byte[] EncoderEncode(byte[] i420,NativeH264Encoder pEncoder);

    // Encode Params
	public int getColorSpace() {
		return colorSpace;
	}
	
	public void setColorSpace(int colorSpace) {
		this.colorSpace = colorSpace;
	}
		
	public void setTimestamp(long nTimeStamp) {
	        timestamp = nTimeStamp;
	}
		    
	  /**
	   * Defaults to CSP_YUV420, which is 0 and the only color-space constant defined in this
	   * class.
	   */
	  private int colorSpace = CSP_YUV420;
		    
	  private int width = 320;
	      
	  public int getWidth() {
			return width;
		}

		public void setWidth(int width) {
			this.width = width;
		}

		public int getHeight() {
			return height;
		}

		public void setHeight(int height) {
			this.height = height;
		}

		public int getFrameRate() {
			return frameRate;
		}

		public void setFrameRate(int frameRate) {
			this.frameRate = frameRate;
		}

		public int getThreadCount() {
			return threadCount;
		}

		public void setThreadCount(int threadCount) {
			this.threadCount = threadCount;
		}

		public int getBitrate() {
			return bitrate;
		}

		public void setBitrate(int bitrate) {
			this.bitrate = bitrate;
		}

		public int getMinQp() {
			return minQp;
		}

		public void setMinQp(int minQp) {
			this.minQp = minQp;
		}

		public int getMaxQp() {
			return maxQp;
		}

		public void setMaxQp(int maxQp) {
			this.maxQp = maxQp;
		}

		public int getGopSize() {
			return gopSize;
		}

		public void setGopSize(int gopSize) {
			this.gopSize = gopSize;
		}

		public int getBitrateCap() {
			return bitrateCap;
		}

		public void setBitrateCap(int bitrateCap) {
			this.bitrateCap = bitrateCap;
		}

		public int getLastStatus() {
			return lastStatus;
		}

		private int height = 240;
	      
	      private int frameRate = 10;
	      
	      private int threadCount = 1;
	      
	      private int bitrate = 128;
	      
	      private int minQp = 26;
	      
	      /**
	       * minQp and maxQp both default to 26, so until one is changed the allowed range is that
	       * single value.
	       */
	      private int maxQp = 26;
	      
	      private int gopSize = 50;	      
	      private int bitrateCap = 50;
	      
	      //runtime param
	      private int pendingStatus = 0;
		    /**
		     * timestamp and pendingStatus can be set from Java but have no getter here.
		     */
		    private long timestamp = 0;
		    /**
		     * lastStatus and frameNumber have getters only; no Java method in this class assigns
		     * them, so they stay 0 unless changed elsewhere.
		     */
		    private int lastStatus = 0;
		    
		    public void setPendingStatus(int nStatus) {
		        pendingStatus = nStatus;
		    }

		    public int getFrameNumber() {
		        return frameNumber;
		    }

		    private int frameNumber = 0;
}
