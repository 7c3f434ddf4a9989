/*
 * Holds the adapter's localized message texts as public static String fields, filled from a
 * properties bundle when the class is first initialized. The static initializer passes the bundle
 * name and this class to Statuses.ST.initializeMessages, and because any read of a static field
 * first initializes the class, the bundle is loaded before the first message is used.
 */
package com.ibm.cic.agent.internal.adapters.nativeAdapter;

import com.ibm.cic.common.core.utils.Statuses;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Dotted base name of the properties bundle, which sits in this package; changing it moves
	 * where every field's text is looked up.
	 */
	private static final String BUNDLE_NAME = "com.ibm.cic.agent.internal.adapters.nativeAdapter.messages"; //$NON-NLS-1$
	public static String				LumEnrollFailed;
	public static String				LumEnrollOperationFailed;
	public static String				undefined_menu_containing_dir;
	/**
	 * The $uid, $explanation and $useraction fields share the base message's name, so renaming one
	 * field of a group means renaming its bundle key and the other members of the group together.
	 */
	public static String				undefined_menu_containing_dir$uid;
	public static String				undefined_menu_containing_dir$explanation;
	public static String				undefined_menu_containing_dir$useraction;
	public static String				undefined_directory_containing_dir;
	public static String				undefined_directory_containing_dir$uid;
	public static String				undefined_directory_containing_dir$explanation;
	public static String				undefined_directory_containing_dir$useraction;
	public static String				undefined_desktop_item_containing_dir;
	public static String				undefined_desktop_item_containing_dir$uid;
	public static String				undefined_desktop_item_containing_dir$explanation;
	public static String				undefined_desktop_item_containing_dir$useraction;
	public static String				cant_create_dir;
	public static String				cant_create_file;
	public static String				cant_delete_dir;
	public static String				cant_delete_file;
	public static String				created_file;
	public static String				created_dir;
	public static String				deleted_file;
	public static String				deleted_dir;
	public static String				directory_is_not_writeable;
	public static String				cant_create_shrtcut_file;
	public static String				folderPrefixForNonAdmin;
	public static String				folderPrefixForGroup;
	public static String				IBM_Installation_Manager;

	static {
		// initialize resource bundle
		Statuses.ST.initializeMessages(BUNDLE_NAME, Messages.class);
	}
}
