package com.weldero.sap.navigation.cache;

import com.weldero.sap.util.PortalUtil;

import java.io.File;

import org.apache.jcs.auxiliary.disk.indexed.IndexedDiskCacheAttributes;

/**
 * This class provides a slightly enhanced <code>org.apache.jcs.auxiliary.disk.indexed.IndexedDiskCacheAttributes</code>
 * which resolves the cache disk path by means of the navigation cache service.
 * <p>
 *
 */
public class ExtendedIndexedCacheAttributes extends IndexedDiskCacheAttributes {

	/**
	 * Returns the disk cache directory of the navigation cache service instead of the configured disk path.
	 *
	 */
	public String getDiskPath() {
		/*
		 * Get the disk cache directory from the navigation cache service.
		 */
		IDSNavigationCacheService service = (IDSNavigationCacheService) PortalUtil.resolveService(IDSNavigationCacheService.KEY);
		// The service is resolved on every call, so the disk path always follows the service's
		// current directory and any configured path is ignored by this getter.
		File diskCacheDir = service.getDiskCacheDir();
		String result = diskCacheDir.getAbsolutePath();
		return result;
	}

	/**
	 * Sets the disk path by delegating to <code>super.setDiskPath()</code>.
	 *
	 */
	@Override
	public void setDiskPath(String path) {
		super.setDiskPath(path);
	}

	/**
	 * Override of the <code>clone()</code> method. It is needed for the caching configuration.
	 *
	 * @return cloned object
	 * @exception CloneNotSupportedException In case the object doesn't support cloning for any reason
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException {
		// Delegating to the superclass keeps the runtime class, so a clone still resolves its disk
		// path through the service.
		return super.clone();
	}
}
