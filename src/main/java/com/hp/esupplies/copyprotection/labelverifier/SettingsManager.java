/*
 * Stores and reads the label verifier's capture, upload and validation settings in one private
 * SharedPreferences file. Each setting has a getter and setter pair. The getter opens the file
 * through getSettings, reads the key and replaces missing or out-of-range values with a built-in
 * default. The setter clamps its argument, writes it and commits synchronously, returning false if
 * anything threw. Enum settings are saved as ordinals and decoded by indexing values(), so each
 * enum's declaration order is part of the stored format. getAcceptableMetricValues gathers six
 * validation settings into one object.
 */
package com.hp.esupplies.copyprotection.labelverifier;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;

import com.hp.esupplies.copyprotection.validation.AcceptableMetricValues;

/**
 * Holds no per-instance state; every value lives in the shared preferences file, so defaultManager
 * and any other instance see the same data.
 */
public class SettingsManager
{
	//*************************************************************************
	//* state
	//*************************************************************************
	// keys
	private static final String kSERVER_URL_KEY = "VerificationServer";
	/**
	 * These key strings, like the server URL key above, are the names written to the preferences
	 * file; renaming one leaves values already saved under the old name unread.
	 */
	private static final String kFLASH_MODE_KEY = "FlashMode";
    private static final String kAUTOFOCUS_MODE_KEY = "AutofocusMode";
	private static final String kSAMPLES_COUNT_KEY = "SamplesCount";
	private static final String kSESSION_DURATION_KEY = "SessionDuration";
	private static final String kOVERALL_DURATION_KEY = "OverallDuration";
    private static final String kZOOM_KEY = "Zoom";
    private static final String kCROP_TO_SECURITY_LABEL_KEY = "CropToSecurityLabel";

    /**
     * The keys in this group feed getAcceptableMetricValues, which reads all of them in one call.
     */
    private static final String kMIN_QR_SIZE_KEY = "MinQRSize";
    private static final String kMIN_SHARPNESS_KEY = "MinSharpness";
    private static final String kSKIP_SHARPNESS_KEY = "SkipSharpness";
    private static final String kMAX_LUMINANCE_KEY = "MaxLuminance";
	private static final String kSKIP_LUMINANCE_KEY = "SkipLuminance";
    private static final String kMAX_ECC_ERROR_KEY = "MaxECError";

	private static final String kHIGHRES_MODE_KEY = "HighResMode";
	
	private static final String kJPEG_QUALITY_KEY = "JPEGQuality";
	private static final String kJPEG_QUALITY_KEY_HI_RES = "JPEGQualityHiRes";
	
	private static final String kENDUSER_FILE_SAVE_MODE_KEY = "EUFileSaveMode";

	private static final String kSERVER_TIMINGS_FILE_SAVE_MODE_KEY = "ServerFileMode";
	
	private static final String kLAST_SETTINGS_PAGE_KEY = "CurrentSettingsPage";
		
	// constants
	public static final SettingsManager defaultManager = new SettingsManager();
	/**
	 * Persisted by ordinal: kFLASH_ON is 0, kFLASH_OFF is 1 and kFLASH_ALTERNATE is 2. Reordering
	 * or inserting constants changes how every saved value decodes.
	 */
	public static enum FlashMode
	{
		kFLASH_ON,
		kFLASH_OFF,
		kFLASH_ALTERNATE
	}

	/**
	 * Persisted by ordinal like FlashMode, with kHIGHRES_ON as 0 and kHIGHRES_OFF as 1.
	 */
	public static enum HighResMode
	{
		kHIGHRES_ON,
		kHIGHRES_OFF
	}
	
    /**
     * Persisted by ordinal: kTIMED is 0 and kSENSOR is 1, which is the getter's default.
     */
    public static enum AutofocusMode
    {
        kTIMED,
        kSENSOR
    }
	/**
	 * Persisted by ordinal; kServerFile_OFF (ordinal 1) is the value used whenever nothing valid
	 * is stored.
	 */
	public static enum ServerTimingsFileMode
	{
		kServerFile_ON,
		kServerFile_OFF
	}

	/**
	 * Persisted by ordinal; kPRIVATE (ordinal 1) is what the getter falls back to when no context
	 * is given or the key is unset.
	 */
	public static enum EUFileSaveMode
	{
		kPUBLIC,
		kPRIVATE
	}
	
	/**
	 * Upper bound enforced only by setCaptureSamplesCount; the getter accepts any positive stored
	 * value, so a larger number written elsewhere under the key would come back unchanged.
	 */
	private static final int kMAX_SAMPLE_COUNT = 2;

	private static final int kDEFAULT_SAMPLES_COUNT = 2;
	private static final int kDEFAULT_SESSION_DURATION = 5;
	private static final int kDEFAULT_OVERALL_DURATION = 10;

    /**
     * Also the getter's replacement for any non-positive stored zoom, so both 0 and -3 read back
     * as 0.
     */
    private static final int kDEFAULT_ZOOM = 0;
    
    private static final int kDEFAULT_MIN_QR_SIZE = 120;
    private static final float kDEFAULT_MIN_SHARPNESS = 2.5F;
    /**
     * getAcceptableMetricValues divides this percent by 100, so the default of 20 reaches the
     * validator as 0.2.
     */
    private static final int kDEFAULT_MAX_LUMINANCE = 20;				// IN PERCENT
    private static final int kDEFAULT_MAX_ECC_ERROR = 15;

	/**
	 * Used when a stored or supplied quality falls outside 1..100; the hi-res variant below plays
	 * the same role for its own key.
	 */
	private static final int kDEFAULT_JPEG_QUALITY = 85;
	private static final int kDEFAULT_JPEG_QUALITY_HI_RES = 75;
	
	private static final int kDEFAULT_SETTINGS_PAGE = 0;
	
	
	//*************************************************************************
	//* object lifecycle
	//*************************************************************************
	// validation
	public boolean shouldDisplaySettings(
		Context	context)
	{
		// Returns true when no URL resolves or the stored URL is blank.
		String serverURL = getVerificationServerURL(context);
		// When nothing has ever been stored, the result depends on the release URL resource and is
		// true only if that resource is itself empty. Storing a blank through
		// setVerificationServerURL makes this true regardless of the resource.
		return ((serverURL == null) || (serverURL.length() == 0));
	}
	
	// get/set the verification server url
	public String getVerificationServerURL(
		Context			context)
	{
		String		retVal = null;
		SharedPreferences settings = getSettings(context);
		
		// The context is dereferenced here before any null check, so unlike the other getters this
		// one needs a non-null context. The resources are found by name at runtime; getIdentifier
		// gives 0 for an unknown name, and getString then throws Resources.NotFoundException.
		Resources resources = context.getResources();
    	resources.getString(resources.getIdentifier("mic_server_url_uat", "string", context.getPackageName()));
    	// The release URL is the fallback that applies only while the key has never been written.
    	String defaultServerURL_PROD = resources.getString(resources.getIdentifier("mic_server_url_release", "string", context.getPackageName()));
		retVal = defaultServerURL_PROD;
		
		if (settings != null)
		{
			// A stored value, even an empty string, takes precedence over the release URL default.
			retVal = settings.getString(kSERVER_URL_KEY,defaultServerURL_PROD);
		}
		
		return retVal;
	}
	
	public boolean setVerificationServerURL(
		Context			context,
		String			newURL)
	{
		boolean			retVal = false;
		
		try
		{
			SharedPreferences settings = getSettings(context);
			SharedPreferences.Editor editor = settings.edit();
			
			// if a server URL was specified, see if it looks ok, add http:// if needed
			if ((newURL != null) && (newURL.length() != 0))
			{
				try
				{
					// If parsing or rebuilding throws, the empty catch below leaves newURL exactly
					// as passed and it is still written.
					Uri uri = Uri.parse(newURL);
					String uriScheme = uri.getScheme();
					
					if ((uriScheme == null) || (uriScheme.length() == 0))
					{
						uri = Uri.parse("http://" + uri.toString());
						newURL = uri.toString();
					}
				}
				catch(Exception exception)
				{
	            	// EMPTY
				}
				
				// if no server URL was specified
				if (newURL == null)
				{
					newURL = "";
				}
			}
			// no server, store blank
			else
			{
				newURL = "";
			}
			
			// write the server URL
			editor.putString(kSERVER_URL_KEY, newURL);
			// retVal reports only that no exception was thrown; the boolean returned by commit is
			// not consulted. The other setters follow the same pattern.
			editor.commit();
			
			retVal = true;
		}
		catch (Exception exception)
		{
			// EMPTY
		}
		
		return retVal;
	}
	
	// get/set the flash mode
	public FlashMode getFlashMode(
			Context			context)
	{
		// kFLASH_ALTERNATE comes back in three cases: no context, no stored key, or a stored
		// ordinal outside the enum. For example, a stored 7 fails the range check and is replaced.
		FlashMode		retVal = FlashMode.kFLASH_ALTERNATE;
		SharedPreferences settings = getSettings(context);
		int flashMode = FlashMode.kFLASH_ALTERNATE.ordinal();
		
		// if not using the default settings
		if (settings != null)
		{
			flashMode = settings.getInt(kFLASH_MODE_KEY, FlashMode.kFLASH_ALTERNATE.ordinal());
		}
		
		// if valid value saved
		FlashMode[] allFlashModes = FlashMode.values();
		// The bounds test keeps a stale or foreign ordinal from indexing past values() and
		// throwing ArrayIndexOutOfBoundsException.
		if ((flashMode >= 0) && (flashMode <allFlashModes.length))
		{
			retVal = allFlashModes[flashMode];
		}
		
		return retVal;
	}

	/**
	 * Finds the ordinal by linear search with equals. A null argument matches nothing and stores
	 * 0, which is kFLASH_ON rather than the getter's default of kFLASH_ALTERNATE.
	 */
	public boolean setFlashMode(
			Context			context,
			FlashMode		newFlashMode)
	{
		boolean			retVal = false;

		try
		{
			// remember the flash setting
			FlashMode[] allFlashModes = FlashMode.values();
			int flashMode = 0;
			for (int index=0; index<allFlashModes.length; index++)
			{
				if (allFlashModes[index].equals(newFlashMode))
				{
					flashMode = index;
					break;
				}
			}
			
			SharedPreferences settings = getSettings(context);
			// With a null context getSettings returns null, so edit() throws NullPointerException.
			// The catch turns this into a false result, and nothing is written.
			SharedPreferences.Editor editor = settings.edit();
			
			editor.putInt(kFLASH_MODE_KEY, flashMode);
			editor.commit();
			
			retVal = true;
		}
		catch (Exception exception)
		{
			// EMPTY
		}
		
		return retVal;
	}
	
	
	// get/set the highres mode
	public HighResMode getHighResMode(
		Context			context)
	{
		// Decodes the stored ordinal exactly as getFlashMode does, falling back to kHIGHRES_ON.
		HighResMode		retVal = HighResMode.kHIGHRES_ON;		
		SharedPreferences settings = getSettings(context);
		int highResMode = HighResMode.kHIGHRES_ON.ordinal();
		
		// if not using the default settings
		if (settings != null)
		{
			highResMode = settings.getInt(kHIGHRES_MODE_KEY, HighResMode.kHIGHRES_ON.ordinal());
		}
		
		// if valid value saved
		HighResMode[] allHighResModes = HighResMode.values();
		if ((highResMode >= 0) && (highResMode < allHighResModes.length))
		{
			retVal = allHighResModes[highResMode];
		}
		
		return retVal;
	}
	
	/**
	 * A null argument matches no constant and stores ordinal 0, kHIGHRES_ON.
	 */
	public boolean setHighResMode(
		Context			context,
		HighResMode		newHighResMode)
	{
		boolean			retVal = false;

		try
		{
			// remember the HighRes setting
			HighResMode[] allHighResModes = HighResMode.values();
			int highResMode = 0;
			for (int index=0; index<allHighResModes.length; index++)
			{
				if (allHighResModes[index].equals(newHighResMode))
				{
					highResMode = index;
					break;
				}
			}
			
			SharedPreferences settings = getSettings(context);
			SharedPreferences.Editor editor = settings.edit();
			
			editor.putInt(kHIGHRES_MODE_KEY, highResMode);
			editor.commit();
			
			retVal = true;
		}
		catch (Exception exception)
		{
			// EMPTY
		}
		
		return retVal;
	}
	
	
	
    // get/set the autofocus mode
    public AutofocusMode getAutofocusMode(
        Context         context)
    {
        // Falls back to kSENSOR when there is no context, no stored key, or an out-of-range
        // ordinal.
        AutofocusMode      retVal = AutofocusMode.kSENSOR;
        SharedPreferences settings = getSettings(context);
        int autofocusMode = AutofocusMode.kSENSOR.ordinal();
        
        // if not using the default settings
        if (settings != null)
        {
            autofocusMode = settings.getInt(kAUTOFOCUS_MODE_KEY, AutofocusMode.kSENSOR.ordinal());
        }
        
        // if valid value saved
        AutofocusMode[] allAutofocusModes = AutofocusMode.values();
        if ((autofocusMode >= 0) && (autofocusMode < allAutofocusModes.length))
        {
            retVal = allAutofocusModes[autofocusMode];
        }
        
        return retVal;
    }
    
    /**
     * A null argument stores ordinal 0, which is kTIMED, not the getter's default of kSENSOR.
     */
    public boolean setAutofocusMode(
        Context         context,
        AutofocusMode   newAutofocusMode)
    {
        boolean         retVal = false;
        
        try
        {
            // remember the autofocus setting
            AutofocusMode[] allAutofocusModes = AutofocusMode.values();
            int autofocusMode = 0;
            for (int index=0; index<allAutofocusModes.length; index++)
            {
                if (allAutofocusModes[index].equals(newAutofocusMode))
                {
                    autofocusMode = index;
                    break;
                }
            }
            
            SharedPreferences settings = getSettings(context);
            SharedPreferences.Editor editor = settings.edit();
            
            editor.putInt(kAUTOFOCUS_MODE_KEY, autofocusMode);
            editor.commit();
            
            retVal = true;
        }
        catch (Exception exception)
        {
            // EMPTY
        }
        
        return retVal;
    }


	// get/set the capture counts, durations
	public int getCaptureSamplesCount(
			Context			context)
	{
		// Only zero and negative values are rejected here, so a stored 0 reads as 2 and any
		// positive count is returned as is.
		int			retVal = 0;
		SharedPreferences settings = getSettings(context);
		
		// if not using the default settings
		if (settings != null)
		{
			retVal = settings.getInt(kSAMPLES_COUNT_KEY, kDEFAULT_SAMPLES_COUNT);
		}
		
		// if invalid, use default
		if (retVal <= 0)
		{
			retVal = kDEFAULT_SAMPLES_COUNT;
		}
		
		return retVal;
	}

	/**
	 * Accepts 1 through kMAX_SAMPLE_COUNT. Anything else is stored as the default, so 5 is stored
	 * as 2, 0 is stored as 2 and 1 is kept.
	 */
	public boolean setCaptureSamplesCount(
			Context			context,
			int				sampleCount)
	{
		boolean			retVal = false;

		try
		{
			SharedPreferences settings = getSettings(context);
			SharedPreferences.Editor editor = settings.edit();
			
			// if invalid, use default
			int samplesCount = sampleCount;
			if ((samplesCount <= 0) || (samplesCount > kMAX_SAMPLE_COUNT))
			{
				samplesCount = kDEFAULT_SAMPLES_COUNT;
			}
			
			editor.putInt(kSAMPLES_COUNT_KEY, samplesCount);
			editor.commit();
			
			retVal = true;
		}
		catch (Exception exception)
		{
			// EMPTY
		}
		
		return retVal;
	}
	
	/**
	 * A non-positive stored value or a missing context yields 5; there is no upper bound.
	 */
	public int getMaxSessionDuration(
			Context			context)
	{
		int			retVal = 0;
		SharedPreferences settings = getSettings(context);
		
		// if not using the default settings
		if (settings != null)
		{
			retVal = settings.getInt(kSESSION_DURATION_KEY, kDEFAULT_SESSION_DURATION);
		}
		
		// if invalid, use default
		if (retVal <= 0)
		{
			retVal = kDEFAULT_SESSION_DURATION;
		}
		
		return retVal;
	}

	/**
	 * A non-positive argument is stored as 5 so that the getter's range check never has to replace
	 * it.
	 */
	public boolean setMaxSessionDuration(
			Context			context,
			int				sessionDuration)
	{
		boolean			retVal = false;

		try
		{
			SharedPreferences settings = getSettings(context);
			SharedPreferences.Editor editor = settings.edit();
			
			// if invalid, use default
			int sessionDurationSeconds = sessionDuration;
			if (sessionDurationSeconds <= 0)
			{
				sessionDurationSeconds = kDEFAULT_SESSION_DURATION;
			}
			
			editor.putInt(kSESSION_DURATION_KEY, sessionDurationSeconds);
			editor.commit();
			
			retVal = true;
		}
		catch (Exception exception)
		{
			// EMPTY
		}
		
		return retVal;
	}
	
	/**
	 * Shares its key with setOverallDuration below; non-positive values read as 10.
	 */
	public int getOverallCaptureDuration(
			Context			context)
	{
		int			retVal = 0;
		SharedPreferences settings = getSettings(context);
		
		// if not using the default settings
		if (settings != null)
		{
			retVal = settings.getInt(kOVERALL_DURATION_KEY, kDEFAULT_OVERALL_DURATION);
		}
		
		// if invalid, use default
		if (retVal <= 0)
		{
			retVal = kDEFAULT_OVERALL_DURATION;
		}
		
		return retVal;
	}

	/**
	 * A non-positive argument is stored as 10; positive values are kept with no upper limit.
	 */
	public boolean setOverallDuration(
			Context			context,
			int				overallDuration)
	{
		boolean			retVal = false;

		try
		{
			SharedPreferences settings = getSettings(context);
			SharedPreferences.Editor editor = settings.edit();
			
			// if invalid, use default
			int overallDurationSeconds = overallDuration;
			if (overallDurationSeconds <= 0)
			{
				overallDurationSeconds = kDEFAULT_OVERALL_DURATION;
			}
			
			editor.putInt(kOVERALL_DURATION_KEY, overallDurationSeconds);
			editor.commit();
			
			retVal = true;
		}
		catch (Exception exception)
		{
			// EMPTY
		}
		
		return retVal;
	}
	
	// get/set the zoom value
	public int getZoom(
			Context			context)
	{
		// Zero is both the default and the substitute for non-positive values, so only positive
		// stored zooms pass through unchanged.
		int			retVal = 0;
		SharedPreferences settings = getSettings(context);
		
		// if not using the default settings
		if (settings != null)
		{
			retVal = settings.getInt(kZOOM_KEY, kDEFAULT_ZOOM);
		}
		
		// if invalid, use default
		if (retVal <= 0)
		{
			retVal = kDEFAULT_ZOOM;
		}
		
		return retVal;
	}
	
	/**
	 * Zero is kept and negatives become 0, matching what the getter would report for them.
	 */
	public boolean setZoom(
			Context			context,
			int				zoomValue)
	{
		boolean			retVal = false;
	
		try
		{
			SharedPreferences settings = getSettings(context);
			SharedPreferences.Editor editor = settings.edit();
			
			// if invalid, use default
			int zoom = zoomValue;
			if (zoom < 0)
			{
				zoom = kDEFAULT_ZOOM;
			}
			
			editor.putInt(kZOOM_KEY, zoom);
			editor.commit();
			
			retVal = true;
		}
		catch (Exception exception)
		{
			// EMPTY
		}
		
		return retVal;
	}
	
	// get/set the boolean indicating if we want to crop to the security label
    public boolean getCropToSecurityLabel(
            Context         context)
    {
        // True applies both when no context is given and when the key was never written.
        boolean         retVal = true;
        SharedPreferences settings = getSettings(context);
        
        // if not using the default settings
        if (settings != null)
        {
            retVal = settings.getBoolean(kCROP_TO_SECURITY_LABEL_KEY, true);
        }
        
        return retVal;
    }
    
    /**
     * Writes the flag verbatim; there is no range to check for a boolean.
     */
    public boolean setCropToSecurityLabel(
            Context         context,
            boolean         cropToLabel)
    {
        boolean         retVal = false;
        
        try
        {
            SharedPreferences settings = getSettings(context);
            SharedPreferences.Editor editor = settings.edit();
            
            editor.putBoolean(kCROP_TO_SECURITY_LABEL_KEY, cropToLabel);
            editor.commit();
            
            retVal = true;
        }
        catch (Exception exception)
        {
            // EMPTY
        }
        
        return retVal;
    }
    
    public int getMinQRSize(
            Context         context)
    {
        // Goes through getInt, which replaces only negatives, so a stored -1 reads as 120 while 0
        // is returned as 0.
        return getInt(context, kMIN_QR_SIZE_KEY, kDEFAULT_MIN_QR_SIZE);
    }
    
    public boolean setMinQRSize(
            Context         context,
            int             minSize)
    {
        // setInt stores negative sizes as 120; any non-negative value, including 0, is written
        // unchanged.
        return setInt(context, kMIN_QR_SIZE_KEY, minSize, kDEFAULT_MIN_QR_SIZE);
    }
    
    /**
     * Stored as a float with putFloat. Negatives are replaced by 2.5, but 0.0 is accepted.
     */
    public float getMinSharpness(
            Context         context)
    {
        float           retVal = kDEFAULT_MIN_SHARPNESS;
        SharedPreferences settings = getSettings(context);

        // if not using the default settings
        if (settings != null)
        {
            retVal = settings.getFloat(kMIN_SHARPNESS_KEY, kDEFAULT_MIN_SHARPNESS);
        }

        // if invalid, use default
        if (retVal < 0)
        {
            retVal = kDEFAULT_MIN_SHARPNESS;
        }

        return retVal;
    }
    
    public boolean setMinSharpness(
            Context         context,
            float           minSharpness)
    {
        boolean         retVal = false;
        
        try
        {
            SharedPreferences settings = getSettings(context);
            SharedPreferences.Editor editor = settings.edit();
            
            // if invalid, use default
            float value = (minSharpness >= 0) ? minSharpness : kDEFAULT_MIN_SHARPNESS;
            editor.putFloat(kMIN_SHARPNESS_KEY, value);
            editor.commit();
            
            retVal = true;
        }
        catch (Exception exception)
        {
            // EMPTY
        }
        
        return retVal;
    }
    
    public boolean getSkipSharpnessFlag(
            Context         context)
    {
        // Defaults to false when unset or when no context is given.
        return getBoolean(context, kSKIP_SHARPNESS_KEY, false);
    }
    
    public boolean setSkipSharpnessFlag(
            Context         context,
            boolean         skipSharpness)
    {
        return setBoolean(context, kSKIP_SHARPNESS_KEY, skipSharpness);
    }

    public int getMaxLuminance(
            Context         context)
    {
        // retVal range: 0-100
        int retVal = getInt(context, kMAX_LUMINANCE_KEY, kDEFAULT_MAX_LUMINANCE);
        retVal = (retVal <= 100) ? retVal : kDEFAULT_MAX_LUMINANCE;

        return retVal;
    }

    public boolean setMaxLuminance(
            Context         context,
            int             maxLuminancePercent)
    {
        // maxLuminancePercent range: 0-100
        return setInt(context, kMAX_LUMINANCE_KEY, (maxLuminancePercent <= 100) ? maxLuminancePercent : kDEFAULT_MAX_LUMINANCE, kDEFAULT_MAX_LUMINANCE);
    }

	public boolean getSkipLuminanceFlag(
			Context context)
	{
		// Unlike the sharpness flag, this one reads as true when unset.
		boolean retVal = getBoolean(context, kSKIP_LUMINANCE_KEY, true);
		
		return retVal;
	}

	public boolean setSkipLuminanceFlag(
			Context context,
			boolean newValue)
	{
		boolean			retVal = false;
		retVal = setBoolean(context,kSKIP_LUMINANCE_KEY, newValue);
		return retVal;
	}
    
    public int getMaxECCError(
            Context         context)
    {
        // Negative stored values read as 15; no upper bound is applied.
        return getInt(context, kMAX_ECC_ERROR_KEY, kDEFAULT_MAX_ECC_ERROR);
    }
    
    public boolean setMaxECCError(
            Context         context,
            int             maxECCError)
    {
        return setInt(context, kMAX_ECC_ERROR_KEY, maxECCError, kDEFAULT_MAX_ECC_ERROR);
    }
	
	public int getJPEGQuality(
			Context			context)
	{
		// Valid range is 1..100. getInt already replaced negatives, and this line also replaces 0
		// and anything above 100, so 0 and 101 both read as 85.
		int retVal = getInt(context, kJPEG_QUALITY_KEY, kDEFAULT_JPEG_QUALITY);
		
		retVal = (retVal <= 0 || retVal > 100) ? kDEFAULT_JPEG_QUALITY : retVal;
		
		return retVal;
	}
	
	public boolean setJPEGQuality(
			Context			context,
			int				newValue)
	{
		boolean			retVal = false;
		int				validValue;
		
		// Validates the same 1..100 range before storing, so the negative branch inside setInt is
		// never reached from here.
		validValue = (newValue <= 0 || newValue > 100) ? kDEFAULT_JPEG_QUALITY : newValue;
		
		retVal = setInt(context, kJPEG_QUALITY_KEY, validValue, kDEFAULT_JPEG_QUALITY);
		
		return retVal;
	}
	
	public int getJPEGQualityHiRes(
			Context			context)
	{
		// Same rule as getJPEGQuality with its own key and a fallback of 75.
		int retVal = getInt(context, kJPEG_QUALITY_KEY_HI_RES, kDEFAULT_JPEG_QUALITY_HI_RES);
		
		retVal = (retVal <= 0 || retVal > 100) ? kDEFAULT_JPEG_QUALITY_HI_RES : retVal;
		
		return retVal;
	}
	
	public boolean setJPEGQualityHiRes(
			Context			context,
			int				newValue)
	{
		boolean			retVal = false;
		int				validValue;
		
		// Out-of-range input such as 0 or 150 is stored as 75.
		validValue = (newValue <= 0 || newValue > 100) ? kDEFAULT_JPEG_QUALITY_HI_RES : newValue;
		
		retVal = setInt(context, kJPEG_QUALITY_KEY_HI_RES, validValue, kDEFAULT_JPEG_QUALITY_HI_RES);
		
		return retVal;
	}

	public EUFileSaveMode getEUFileSaveMode(
			Context			context)
	{
		// The initial kPUBLIC is returned only when a stored ordinal is out of range. With no
		// context or no stored key, fileMode is kPRIVATE's ordinal, which passes the range check
		// and decodes to kPRIVATE.
		EUFileSaveMode retVal = EUFileSaveMode.kPUBLIC;
		SharedPreferences settings = getSettings(context);
		int fileMode = EUFileSaveMode.kPRIVATE.ordinal();

		// if not using the default settings
		if (settings != null)
		{
			fileMode = settings.getInt(kENDUSER_FILE_SAVE_MODE_KEY, EUFileSaveMode.kPRIVATE.ordinal());
		}

		// if valid value saved
		EUFileSaveMode[] allFileSaveModes = EUFileSaveMode.values();
		if ((fileMode >= 0) && (fileMode <allFileSaveModes.length))
		{
			retVal = allFileSaveModes[fileMode];
		}

		return retVal;
	}

	/**
	 * A null argument matches nothing, so the preset kPRIVATE ordinal is stored.
	 */
	public boolean setEUFileSaveMode(
			Context			context,
			EUFileSaveMode	newEUFileSaveMode)
	{
		boolean			retVal = false;

		try
		{
			// remember the File Save setting
			EUFileSaveMode[] allFileSaveModes = EUFileSaveMode.values();
			int fileSaveMode = EUFileSaveMode.kPRIVATE.ordinal();
			for (int index=0; index<allFileSaveModes.length; index++)
			{
				if (allFileSaveModes[index].equals(newEUFileSaveMode))
				{
					fileSaveMode = index;
					break;
				}
			}

			SharedPreferences settings = getSettings(context);
			SharedPreferences.Editor editor = settings.edit();

			editor.putInt(kENDUSER_FILE_SAVE_MODE_KEY, fileSaveMode);
			editor.commit();

			retVal = true;
		}
		catch (Exception exception)
		{
			// EMPTY
		}
		return retVal;
	}

	public ServerTimingsFileMode getServerFileMode(
			Context			context)
	{
		// Every fallback here, including an out-of-range ordinal, yields kServerFile_OFF.
		ServerTimingsFileMode retVal = ServerTimingsFileMode.kServerFile_OFF;
		SharedPreferences settings = getSettings(context);
		int fileMode = ServerTimingsFileMode.kServerFile_OFF.ordinal();

		// if not using the default settings
		if (settings != null)
		{
			fileMode = settings.getInt(kSERVER_TIMINGS_FILE_SAVE_MODE_KEY, ServerTimingsFileMode.kServerFile_OFF.ordinal());
		}

		// if valid value saved
		ServerTimingsFileMode[] allFileSaveModes = ServerTimingsFileMode.values();
		if ((fileMode >= 0) && (fileMode <allFileSaveModes.length))
		{
			retVal = allFileSaveModes[fileMode];
		}

		return retVal;
	}

	/**
	 * A null argument leaves the preset kServerFile_OFF ordinal, matching the getter's default.
	 */
	public boolean setServerFileMode(
			Context					context,
			ServerTimingsFileMode	newServerFileMode)
	{
		boolean			retVal = false;

		try
		{
			// remember the File Save setting
			ServerTimingsFileMode[] allFileSaveModes = ServerTimingsFileMode.values();
			int fileSaveMode = ServerTimingsFileMode.kServerFile_OFF.ordinal();
			for (int index=0; index<allFileSaveModes.length; index++)
			{
				if (allFileSaveModes[index].equals(newServerFileMode))
				{
					fileSaveMode = index;
					break;
				}
			}

			SharedPreferences settings = getSettings(context);
			SharedPreferences.Editor editor = settings.edit();

			editor.putInt(kSERVER_TIMINGS_FILE_SAVE_MODE_KEY, fileSaveMode);
			editor.commit();
			
			retVal = true;
		}
		catch (Exception exception)
		{
			// EMPTY
		}

		return retVal;
	}
	
	public AcceptableMetricValues getAcceptableMetricValues(
	    Context                 context)
	{
        // Calls six getters, each of which reopens the preferences file. The luminance percent is
        // divided by 100.0F, so a stored 20 becomes 0.2F.
        return new AcceptableMetricValues(
                getMinQRSize(context),
                getMinSharpness(context),
                getSkipSharpnessFlag(context),
                getMaxLuminance(context) / 100.0F,
                getSkipLuminanceFlag(context),
                getMaxECCError(context));
	}
	
	public int getLastSelectedSettingsPage(
			Context context)
	{
		// Only negative values are corrected to 0; the page number is not checked against any
		// upper limit.
		int value = getInt(context, kLAST_SETTINGS_PAGE_KEY, kDEFAULT_SETTINGS_PAGE);
		
		return value;
	}
	
	public boolean setLastSelectedSettingsPage(
			Context context, 
			int newLastSelectedPage)
	{
		boolean			retVal = false;
		// A negative page is stored as 0 by setInt.
		retVal = setInt(context, kLAST_SETTINGS_PAGE_KEY, newLastSelectedPage, kDEFAULT_SETTINGS_PAGE);
		return retVal;
	}
	
	//*************************************************************************
	//* plumbing
	//*************************************************************************
	// get/set the settings section
	private static final String kSECTION = "com.hp.eSupplies.labelverifier";

	/**
	 * Every key lives in this single file, opened with MODE_PRIVATE. A null context yields null.
	 * The getters test for that and fall back to defaults, while the setters let edit() throw and
	 * return false.
	 */
	SharedPreferences getSettings(
		Context			context)
	{
		SharedPreferences		retVal = null;
		
		if (context != null)
		{
			// try to get the user's settings
			retVal = context.getSharedPreferences(kSECTION, Context.MODE_PRIVATE);
		}
		
		return retVal;
	}
		
    /**
     * Rejects only negatives. Zero passes, so callers that need a strictly positive value add
     * their own check, as the JPEG getters do.
     */
    private int getInt(
            Context         context,
            String          key,
            int             defaultValue)
    {
        int retVal = defaultValue;
        SharedPreferences settings = getSettings(context);
        
        // if not using the default settings
        if (settings != null)
        {
            retVal = settings.getInt(key, defaultValue);
        }
        
        // if invalid, use default
        if (retVal < 0)
        {
            retVal = defaultValue;
        }
        
        return retVal;
    }
    
    /**
     * Substitutes defaultValue for a negative newValue before writing. Returns false if anything
     * throws, including when no context is given.
     */
    private boolean setInt(
            Context         context,
            String          key,
            int             newValue,
            int             defaultValue)
    {
        boolean         retVal = false;
        
        try
        {
            SharedPreferences settings = getSettings(context);
            SharedPreferences.Editor editor = settings.edit();
            
            // if invalid, use default
            int value = (newValue >= 0) ? newValue : defaultValue;
            editor.putInt(key, value);
            editor.commit();
            
            retVal = true;
        }
        catch (Exception exception)
        {
            // EMPTY
        }
        
        return retVal;
    }
    
    /**
     * Returns defaultValue when no context is given or the key is absent; there is no range to
     * validate.
     */
    private boolean getBoolean(
            Context         context,
            String          key,
            boolean         defaultValue)
    {
        boolean retVal = defaultValue;
        SharedPreferences settings = getSettings(context);
        
        // if not using the default settings
        if (settings != null)
        {
            retVal = settings.getBoolean(key, defaultValue);
        }
        
        return retVal;
    }
    
    /**
     * Writes the flag unchanged and commits. The result is false only if an exception occurred,
     * such as with a null context.
     */
    private boolean setBoolean(
            Context         context,
            String          key,
            boolean         newValue)
    {
        boolean         retVal = false;
        
        try
        {
            SharedPreferences settings = getSettings(context);
            SharedPreferences.Editor editor = settings.edit();

            editor.putBoolean(key, newValue);
            editor.commit();
            
            retVal = true;
        }
        catch (Exception exception)
        {
            // EMPTY
        }
        
        return retVal;
    }
}
