package unnamed;

import android.content.Context;

import com.dorrevex.exception.ArrownockException;

public final class ArrownockApi {
	public MrmClient client;
	
	/**
	 * Creates the API with a new client
	 * @param context
	 */
	public ArrownockApi(Context context) {
		client = null;
		client = new MrmClient(context);
	}
	
	/**
	 * Creates the API with a new client using the given app key
	 * @param context
	 * @param appKey
	 */
	public ArrownockApi(Context context, String appKey) {
		client = null;
		client = new MrmClient(context);
		client.setAppKey(appKey);
	}
	
	/**
	 * Check if the url is valid for uploading images/files
	 * @param url
	 * @throws ArrownockException
	 */
	public static void validateUploadUrl(String url) throws ArrownockException {
		// Passes if "images" or "files" appears anywhere in the url; a null url throws
		// NullPointerException instead of ArrownockException.
		if (!url.contains("images"))
			if (!url.contains("files"))
				throw new ArrownockException("invalid url for uploading images/files", 1207);
	}
	
	/**
	 * Checks that a resource id is provided
	 * @param id
	 * @throws ArrownockException
	 */
	public static void validateId(String id) throws ArrownockException {
		// Whitespace-only ids are rejected as well as null and empty ones, for example "  ".
		if (id == null || id.trim().length() == 0)
			throw new ArrownockException("must provide \"id\"", 1203);
	}
	
	/**
	 * Set client timeout
	 * @param milliseconds timeout in milliseconds
	 */
	public final void setTimeout(int milliseconds) {
		this.client.setTimeout(milliseconds);
	}
}
