/*
 * Constants for the local SQLite-style store: database name and version, one table name, the
 * strings used as its column names, raw transaction statements and a boolean read/write flag.
 */
package com.cynetix.nhis.pushagent.db.constant;

public interface DBConstant {
	// Database info
	public static final int DATABASE_VERSION = 1;
	public static final String DATABASE_NAME = "pushagent.db";
	
	// Table name
	public static final String TABLE_NAME = "pushagent";
	
	// Table fields
	public static final String package_name = "NAME1";
	public static final String host_name = "NAME2";
	public static final String reg_id = "NAME3";
	public static final String receive_config = "NAME4";
	public static final String sound_config = "NAME5";
	
	// Transaction
	public static final String COMMIT = "COMMIT;";
    /**
     * BEGIN, COMMIT and ROLLBACK are complete SQL statements with the trailing semicolon, so they
     * can be run as-is.
     */
    public static final String BEGIN = "BEGIN;";
    public static final String ROLLBACK = "ROLLBACK;";
    
    // write mode
    public static final boolean READ = true;
    /**
     * READ is true and WRITE is false, so a single boolean parameter selects the mode.
     */
    public static final boolean WRITE = false;
}
