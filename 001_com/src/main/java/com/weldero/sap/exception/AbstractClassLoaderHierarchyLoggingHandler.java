package com.weldero.sap.exception;

/**
 * This is a template class for class cast handlers that are interested in gathering info from both context as well as
 * current class loader hierarchies in order to help them detect the causes of illegal cast exceptions. See additional
 * info in documentation for {@link #isDescending()}, {@link #getFirstLevelPadding()} and
 * {@link #getPaddingLevelIncrement()} methods.
 * 
 */
public abstract class AbstractClassLoaderHierarchyLoggingHandler extends AbstractLoggingHandler {
    /**
     * Platform line separator, so each log line ends the way the host expects.
     */
    protected static final String LS = System.getProperty("line.separator");

    /**
     * Defaults: ascending order, numbers right-aligned in 6 columns, section headers under a class
     * loader indented 12 blanks, and their entries numbered within 18 columns (6 + 6 + 6).
     */
    private boolean descending = false;
    private int firstLevelPadding = 6;
    private int paddingLevelIncrement = 6;

    /**
     * If set to true class loader hierarchy will be returned in descending order i.e. sub class loaders come first. If
     * false then returned class loader hierarchy will start with class loaders at the top of the hierarchy down to
     * sub-class loaders.
     * 
     * @return true if class loader hierarchy is descending, false otherwise
     */
    public boolean isDescending() {
        return descending;
    }

    /**
     * Set to true if you want descending class loader hierarchies, set to false if you want ascending class loader
     * hierarchies. Default value is false meaning you get ascending class loader hierarchies, from root to the leaf
     * class loaders.
     * 
     * @param descending
     *            true if you want descending class loader hierarchies, set to false if you don't
     */
    public void setDescending(boolean descending) {
        this.descending = descending;
    }

    /**
     * When this handler presents class loader hierarchy info on the log, each class loader of the hierarchy is
     * presented on its own line, numbered and right-aligned within this number of characters. In other words, it
     * returns how far to the right class loader hierarchy info starts. Details listed under a class loader are shifted
     * to the right even more.
     * 
     * @return the width used for the number placed before class loader's description when presented on the log.
     */
    public int getFirstLevelPadding() {
        return firstLevelPadding;
    }

    /**
     * Sets the width within which the number of each class loader line is right-aligned. Details listed under a class
     * loader (references and loaded classes) start after (firstLevelPadding + paddingLevelIncrement) characters, and
     * their entries after (firstLevelPadding + paddingLevelIncrement + paddingLevelIncrement) characters.
     * 
     * @param firstLevelPadding
     *            width of the leading part before class loader information starts
     */
    public void setFirstLevelPadding(int firstLevelPadding) {
        // Not validated. Any int is stored as given, including zero or negative values.
        this.firstLevelPadding = firstLevelPadding;
    }

    /**
     * An increment in blanks for details nested under a class loader's information line.
     * 
     * @return number of additional leading blanks for nested details compared to the enclosing line
     * 
     */
    public int getPaddingLevelIncrement() {
        return paddingLevelIncrement;
    }

    /**
     * Setter for the shift to the right of nested details compared to the enclosing class loader line.
     * 
     * @param paddingLevelIncrement
     *            number of blanks to shift-to-the-right nested details compared to the enclosing line
     */
    public void setPaddingLevelIncrement(int paddingLevelIncrement) {
        // Also not validated. The nested layout is derived by adding this value once per level, so
        // its effect grows with depth.
        this.paddingLevelIncrement = paddingLevelIncrement;
    }
}
