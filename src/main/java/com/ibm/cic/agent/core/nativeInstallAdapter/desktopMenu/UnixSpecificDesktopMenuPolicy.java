/*
 * Writes and removes the files that put items into a Unix desktop menu: XML .menu files, plus
 * key=value .directory and .desktop files. Three target folders are resolved on first use and kept
 * in fields. XDG_CONFIG_HOME or XDG_DATA_HOME wins, read as a system property first and then as an
 * environment variable. Otherwise an all-users, group or current-user default is used, but only if
 * it passes a write probe. Files are created under a short name; deletion removes the short name
 * and also the long name if present. The .menu XML refers to the .directory and .desktop files by
 * those same short names, so both sides must build names the same way.
 */
package com.ibm.cic.agent.core.nativeInstallAdapter.desktopMenu;

import com.ibm.cic.agent.internal.adapters.nativeAdapter.Messages;
import com.ibm.cic.common.core.preferences.CicCommonSettings;
import com.ibm.cic.common.core.utils.Encodings;
import com.ibm.cic.common.core.utils.FileUtil;
import com.ibm.cic.common.core.utils.PlatformUtils;
import com.ibm.cic.common.core.utils.Statuses;
import com.ibm.cic.common.core.utils.XMLWriter;
import com.ibm.cic.common.logging.ExceptionUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;

import org.eclipse.core.runtime.CoreException;

public class UnixSpecificDesktopMenuPolicy implements IOsSpecificPolicy {

	// XDG_CONFIG_HOME
	public static final String XDG_CONFIG_HOME = "XDG_CONFIG_HOME"; //$NON-NLS-1$
	// XDG_DATA_HOME
	public static final String XDG_DATA_HOME = "XDG_DATA_HOME";//$NON-NLS-1$


	// RELATIVE PATH
	static final String GU_DESKTOP_ROOT_DIR = "/desktop"; //$NON-NLS-1$
	
	/**
	 * The ${homeLocation} token is only resolved when handler.performVariableSubstitutions is
	 * applied, which every caller of this default does before building a File.
	 */
	static final String CU_DEFAULT_MENU_DIR = "${homeLocation}/.config/menus"; //$NON-NLS-1$
	/**
	 * Static final, so the application data location is read once when the class loads, and a
	 * later change to that setting is not seen here.
	 */
	static final String GU_DEFAULT_MENU_DIR = CicCommonSettings.getApplicationDataLocation() + GU_DESKTOP_ROOT_DIR + "/.config/menus"; //$NON-NLS-1$
	static final String AU_DEFAULT_MENU_DIR = "/etc/xdg/menus"; //$NON-NLS-1$
	
	/**
	 * createDiskFiles(DesktopMenu) writes an identical .menu file into both this folder and the
	 * KDE one below.
	 */
	static final String GNOME_DEFAULT_MERGED_MENU_DIR = "applications-merged"; //$NON-NLS-1$
	static final String KDE_DEFAULT_MERGED_MENU_DIR = "kde-applications-merged"; //$NON-NLS-1$
	
	static final String CU_DEFAULT_DESKTOP_ITEM_DIR = "${homeLocation}/.local/share"; //$NON-NLS-1$
	static final String GU_DEFAULT_DESKTOP_ITEM_DIR = CicCommonSettings.getApplicationDataLocation() + GU_DESKTOP_ROOT_DIR + "/.local/share"; //$NON-NLS-1$
	static final String AU_DEFAULT_DESKTOP_ITEM_DIR = "/usr/share";  //$NON-NLS-1$

	static final String DEFAULT_APPLICATIONS_DIR = "/applications"; //$NON-NLS-1$
	static final String DEFAULT_DIRECTORIES_DIR = "/desktop-directories"; //$NON-NLS-1$

	// FILE EXTENSION
	static final String FILE_MENU_EXT = ".menu"; //$NON-NLS-1$
	static final String FILE_DIR_EXT = ".directory"; //$NON-NLS-1$
	static final String FILE_ENTRY_EXT = ".desktop"; //$NON-NLS-1$

	/**
	 * These three stay null until resolved, and they also stay null when the chosen default fails
	 * the write probe, so every later call repeats the lookup.
	 */
	File m_desktopDirectoryDir;// points to desktop-directories
	File m_desktopEntryDir;// points to desktop shortcut(.desktop) files
	File m_desktopMenuDir;// points to menu(.menu) file folder.

	// Entry file or XML element names
	static final String ENTRY_TYPE = "Type"; //$NON-NLS-1$
	static final String ENTRY_TYPE_APPLICATION = "Application"; //$NON-NLS-1$
	static final String ENTRY_TYPE_DIRECTORY = "Directory"; //$NON-NLS-1$

	static final String ENTRY_NAME = "Name";//$NON-NLS-1$
	static final String ENTRY_WORKING_DIRECTORY = "Path";//$NON-NLS-1$
	static final String ENTRY_COMMAND = "Exec";//$NON-NLS-1$
	static final String ENTRY_ICON = "Icon";//$NON-NLS-1$
	static final String ENTRY_DESCRIPTION = "Comment";//$NON-NLS-1$
	static final String ENTRY_CATEGORIES = "Categories";//$NON-NLS-1$


	//.menu file inner element
	static final String MENU_XML_ELEMENT_MENU = "Menu";//$NON-NLS-1$
	static final String MENU_XML_ELEMENT_NAME = "Name";//$NON-NLS-1$
	static final String MENU_XML_ELEMENT_DIRECTORY = "Directory";//$NON-NLS-1$
	static final String MENU_XML_ELEMENT_INCLUDE = "Include";//$NON-NLS-1$
	static final String MENU_XML_ELEMENT_FILENAME = "Filename";//$NON-NLS-1$


	/**
	 * Resolves the .menu folder and may return null. With XDG_CONFIG_HOME=/home/u/.config it
	 * returns /home/u/.config/menus without any write probe; only the fallback defaults are
	 * probed.
	 */
	public File getDesktopMenuDir(DesktopMenuHandler handler) {
		if (m_desktopMenuDir == null) {
			// Try to get the system property XDG_CONFIG_HOME first
			String path = getPropertyOrEnvVar(XDG_CONFIG_HOME);
			// An empty value counts as unset, so the fallback defaults are used.
			if (path != null && path.length() > 0) {
					m_desktopMenuDir = new File(path, "menus"); //$NON-NLS-1$
			} else {
			// If XDG_CONFIG_HOME does not exist
				if (handler.installForAllUsers()){
					File newDir = new File (AU_DEFAULT_MENU_DIR); 
					if (directoryIsWriteable(newDir)){
						m_desktopMenuDir = newDir;
					}
				}else {						
					if (CicCommonSettings.getAccessRightsMode().isGroupMode()) {
						// group user mode
						File newDir = new File(handler.performVariableSubstitutions(GU_DEFAULT_MENU_DIR));
						if (directoryIsWriteable(newDir)){
							m_desktopMenuDir = newDir;
						}
					} else{//Current user
						File newDir = new File(handler.performVariableSubstitutions(CU_DEFAULT_MENU_DIR)); 
						if (directoryIsWriteable(newDir)){
							m_desktopMenuDir = newDir;
						}
					}
				}
			}										
		}
		return m_desktopMenuDir;
	}
	
	/**
	 * Places the long name inside the folder that is already stored on the element.
	 */
	private File createFileName(AbstractDesktopElement e, String extention, boolean agentProfileMode) {
		return createFileName(e.getContainingDir(), e, extention);
	}
	
	private File createShortFileName(AbstractDesktopElement e, String extension, boolean agentProfileMode)
	{
		return createShortFileName(e.getContainingDir(), e, extension);
	}

	/**
	 * 
	 * @param dir the folder that will hold the file
	 * @param e: a desktop entry, a directory, or a menu
	 * @param extention complete with the dot, e.g., .desktop, .menu, .directory
	 * @return the file with the full (long) name inside dir
	 */
	private File createFileName(File dir, AbstractDesktopElement e, String extention) {
		
		// Prefix rule: group mode with an agent profile gives "Group"; otherwise non-admin mode
		// with an agent profile gives "My"; otherwise nothing. For example, common name "Foo",
		// element "Bar Baz", non-admin agent profile gives MyFooBar_Baz.desktop.
		String groupOrNonAdminPrefix = null;
		if(CicCommonSettings.getAccessRightsMode().isGroupMode()&& e.getHandler().isAgentProfile())//Profile name "My" || "Group"
			groupOrNonAdminPrefix = "Group";//$NON-NLS-1$
		else
			groupOrNonAdminPrefix = (!CicCommonSettings.getAccessRightsMode().isAdminMode() && e.getHandler().isAgentProfile()) ? "My" : "";//$NON-NLS-1$  //$NON-NLS-2$
				
		String name = groupOrNonAdminPrefix + e.getHandler().getCommonName()
				+ e.getName() + extention;
		// Spaces are replaced only in the long name; the short name keeps them.
		name = name.replaceAll(" ", "_");//$NON-NLS-1$  //$NON-NLS-2$
		return new File(dir, name);
	}
	
	/**
	 * Short form used for every file this class creates and for the names written into .menu XML.
	 * It uses "G_"/"M_" prefixes and the handler's common short name.
	 */
	private File createShortFileName(File dir, AbstractDesktopElement e, String extension)
	{
		
		String groupOrNonAdminPrefix = null;
		if(CicCommonSettings.getAccessRightsMode().isGroupMode()&& e.getHandler().isAgentProfile())
			groupOrNonAdminPrefix = "G_";//$NON-NLS-1$
		else
			groupOrNonAdminPrefix = (!CicCommonSettings.getAccessRightsMode().isAdminMode() && e.getHandler().isAgentProfile()) ? "M_" : "";//$NON-NLS-1$ //$NON-NLS-2$
				
		
		String name = groupOrNonAdminPrefix + e.getHandler().getCommonShortName() + e.getName();
		// Shortening is applied before the extension is appended, so the extension itself is never
		// cut.
		name = FileUtil.shortenNameLength(name) + extension;

		return new File(dir, name);
	}

	/**
	 * Probes writability by creating and deleting a file. A folder that does not exist yet is
	 * judged by its nearest existing ancestor, so a default folder can be accepted before it is
	 * created. If no ancestor exists, or the ancestor is not a directory, the result is false.
	 */
	public boolean directoryIsWriteable(File dir) {
		boolean result = false;
		File theDir = dir;

		// walk up to the nearest existing ancestor
		for (; theDir != null && !theDir.exists(); theDir = theDir
				.getParentFile());

		if (theDir != null && theDir.isDirectory()) {
			// Create and delete a dummy file (IBMIM_dummy.so) to check that the folder can be written to.
			File testShortCut = new File(theDir, "IBMIM_dummy.so"); //$NON-NLS-1$
			if (!testShortCut.exists()) {
				try {
					// createNewFile returns false if the file appeared in the meantime. An
					// IOException is only logged and leaves the result false.
					result = testShortCut.createNewFile();
				} catch (IOException e) {
					ExceptionUtil.debugLogToReview(e);
				}
			}
			else 
				result = true;
			
			// An existing probe file also counts, but only if it can be removed, so the final
			// answer is the delete result.
			if (result)
				result = testShortCut.delete();
			
		}
		if (!result) {
			// The warning names the requested folder, not the ancestor that was actually probed.
			DesktopMenuHandler.log.warning(Messages.directory_is_not_writeable, new Object[] {
					dir.getAbsolutePath() });
		}
		return result;
	}

	/**
	 * Any element that is neither a menu nor a directory is treated as an entry and goes to the
	 * applications folder.
	 */
	public File calculateContainingDir(AbstractDesktopElement parent, AbstractDesktopElement elem) {
		if (elem instanceof DesktopMenu) {
			return getDesktopMenuDir(elem.getHandler());
		} else if (elem instanceof DesktopDirectory) {
			return calculateDesktopDirectoryDir(elem.getHandler());
		} else {
			return calculateDesktopEntryDir(elem.getHandler());
		}
	}

	/**
	 * Same precedence as the menu folder, but based on XDG_DATA_HOME. For example,
	 * /home/u/.local/share gives /home/u/.local/share/desktop-directories, with no probe.
	 */
	private File calculateDesktopDirectoryDir(DesktopMenuHandler handler) {
		if (m_desktopDirectoryDir == null) {
						
			// Try to get the system property XDG_DATA_HOME first
			String path = getPropertyOrEnvVar(XDG_DATA_HOME);
							
			if (path != null && path.length() > 0) {  				
						m_desktopDirectoryDir = new File(path + DEFAULT_DIRECTORIES_DIR);
			} else {
				// if XDG_DATA_HOME is not set, use /usr/share for all users,
				// <application data>/desktop/.local/share for group mode, ~/.local/share otherwise
				if (handler.installForAllUsers()){
					File newDir = new File (AU_DEFAULT_DESKTOP_ITEM_DIR + DEFAULT_DIRECTORIES_DIR);
					if (directoryIsWriteable(newDir)){
						m_desktopDirectoryDir =  newDir;
					}
				}else{
					if (CicCommonSettings.getAccessRightsMode().isGroupMode()) {
						File newDir = new File(
								handler.performVariableSubstitutions(GU_DEFAULT_DESKTOP_ITEM_DIR + DEFAULT_DIRECTORIES_DIR));
						if (directoryIsWriteable(newDir)){
							m_desktopDirectoryDir = newDir;
						}
					} else{//Current user
						File newDir = new File(
								handler.performVariableSubstitutions(CU_DEFAULT_DESKTOP_ITEM_DIR + DEFAULT_DIRECTORIES_DIR));
						if (directoryIsWriteable(newDir)){
							m_desktopDirectoryDir = newDir;
						}
					}
				}
			}
		}
		return m_desktopDirectoryDir;
	}

	/**
	 * Shares the XDG_DATA_HOME lookup with the directory folder, but appends /applications. The
	 * all-users default is therefore /usr/share/applications.
	 */
	private File calculateDesktopEntryDir(DesktopMenuHandler handler) {
		if (m_desktopEntryDir == null) {
		
			// Try to get the system property XDG_DATA_HOME first	
			String path = getPropertyOrEnvVar(XDG_DATA_HOME);
					
			if (path != null && path.length() > 0) {  				
				m_desktopEntryDir = new File(path + DEFAULT_APPLICATIONS_DIR);
			} else {
				// if XDG_DATA_HOME is not set, use /usr/share for all users,
				// <application data>/desktop/.local/share for group mode, ~/.local/share otherwise
				if (handler.installForAllUsers()){
					File newDir = new File (AU_DEFAULT_DESKTOP_ITEM_DIR + DEFAULT_APPLICATIONS_DIR);
					if (directoryIsWriteable(newDir)){
						m_desktopEntryDir =  newDir;
					}
				}else{
					if (CicCommonSettings.getAccessRightsMode().isGroupMode()) {
						File newDir = new File(
								handler.performVariableSubstitutions(GU_DEFAULT_DESKTOP_ITEM_DIR + DEFAULT_APPLICATIONS_DIR));
						if (directoryIsWriteable(newDir)){
							m_desktopEntryDir = newDir;
						}
					} else{//Current user
						File newDir = new File(
								handler.performVariableSubstitutions(CU_DEFAULT_DESKTOP_ITEM_DIR + DEFAULT_APPLICATIONS_DIR));
						if (directoryIsWriteable(newDir)){
							m_desktopEntryDir = newDir;
						}
					}
				}
			}					
		}
		return m_desktopEntryDir;
	}

	/**
	 * Requires a resolved containing folder and throws a CoreException otherwise. It returns true
	 * whenever it does not throw, because failures while writing the XML surface as exceptions.
	 */
	public boolean createDiskFiles(DesktopMenu menu) throws CoreException {
		if (menu.getContainingDir() == null) {
			throw new CoreException(Statuses.WARNING.get(Messages.undefined_menu_containing_dir,
					new Object[] { menu.getName() }));// Error condition
		}
		// make parent path
		File dirGnome = new File(menu.getContainingDir(),
				GNOME_DEFAULT_MERGED_MENU_DIR);
		if (!dirGnome.exists()) {
			dirGnome.mkdirs();
		}
		// The file name is built against the merged subfolder, not the menu's own containing
		// folder.
		File fileNameGnome = createShortFileName(dirGnome, menu,FILE_MENU_EXT);
			
		createXMLMenuFile(fileNameGnome, menu);
		// make parent path
		File dirKde = new File(menu.getContainingDir(),
				KDE_DEFAULT_MERGED_MENU_DIR);
		if (!dirKde.exists()) {
			dirKde.mkdirs();
		}
		File fileNameKde = createShortFileName(dirKde, menu, FILE_MENU_EXT);
			
		createXMLMenuFile(fileNameKde, menu);
		return true;
	}

	/**
	 * Returns false only when the containing folder is unknown. Failed deletions are logged at
	 * debug level and still give true.
	 */
	public boolean deleteDiskFiles(DesktopMenu menu) {
		boolean result = true;
		if (menu.getContainingDir() == null) {
			DesktopMenuHandler.log.warning(Messages.undefined_menu_containing_dir,
					new Object[] { menu.getName() });
			return false;
		}
		// Delete the file with short file name.
		File dirGnome = new File(menu.getContainingDir(),
				GNOME_DEFAULT_MERGED_MENU_DIR);
		File fileNameGnome = createShortFileName(dirGnome, menu,FILE_MENU_EXT);
				
		// The short-named file is deleted without checking that it exists first, so a missing file
		// only produces the cant_delete_file debug message.
		if (fileNameGnome.delete()) {
			DesktopMenuHandler.log.debug(Messages.deleted_file, new Object[] { fileNameGnome.getAbsolutePath() });
		} else {
			DesktopMenuHandler.log.debug(Messages.cant_delete_file, new Object[] { fileNameGnome.getAbsolutePath() });
		}
		
		// If the file with long file name exist, delete that file too
		fileNameGnome = createFileName(dirGnome, menu, FILE_MENU_EXT);
		if(fileNameGnome.exists()){
			if (fileNameGnome.delete()) {
				DesktopMenuHandler.log.debug(Messages.deleted_file, new Object[] { fileNameGnome.getAbsolutePath() });
			} else {
				DesktopMenuHandler.log.debug(Messages.cant_delete_file, new Object[] { fileNameGnome.getAbsolutePath() });
			}
		}
						
		// Delete the file with short file name.
		File dirKDE = new File(menu.getContainingDir(),KDE_DEFAULT_MERGED_MENU_DIR);
		
		File fileNameKde = createShortFileName(dirKDE, menu,FILE_MENU_EXT);
		
		if (fileNameKde.delete()) {
			DesktopMenuHandler.log.debug(Messages.deleted_file, new Object[] { fileNameKde.getAbsolutePath() });
		} else {
			DesktopMenuHandler.log.debug(Messages.cant_delete_file, new Object[] { fileNameKde.getAbsolutePath() });
		}
		
		// If the file with long file name exist, delete that file too
		fileNameKde = createFileName(dirKDE, menu, FILE_MENU_EXT);
		if(fileNameKde.exists()){
			if (fileNameKde.delete()) {
				DesktopMenuHandler.log.debug(Messages.deleted_file, new Object[] { fileNameKde.getAbsolutePath() });
			} else {
				DesktopMenuHandler.log.debug(Messages.cant_delete_file, new Object[] { fileNameKde.getAbsolutePath() });
			}
		}
			
		return result;
	}

	/**
	 * Writes Type=Directory and Name, and writes Icon only when a non-blank icon path is set. The
	 * file goes into the desktop-directories folder under its short name.
	 */
	public boolean createDiskFiles(DesktopDirectory dir) throws CoreException {
		boolean result = true;

		Properties props = new Properties();
		props.setProperty(ENTRY_TYPE, ENTRY_TYPE_DIRECTORY);
		props.setProperty(ENTRY_NAME, dir.getName());
		setProperty(props, ENTRY_ICON, dir.getIconPath());
		if (dir.getContainingDir() == null) {
			throw new CoreException(Statuses.WARNING.get(Messages.undefined_directory_containing_dir,
					new Object[] { dir.getName() }));// Error condition
		}

		// Missing parent folders are created here, because the probe may have accepted a folder
		// that does not exist yet.
		if (!dir.getContainingDir().exists()) {
			dir.getContainingDir().mkdirs();
		}

		File fileName = createShortFileName(dir, FILE_DIR_EXT, dir.getHandler().isAgentProfile());
		result = createEntryOrDirFile(fileName, props, dir.getHandler()
				.getWriter());
		return result;
	}

	/**
	 * Mirrors deleteDiskFiles(DesktopMenu): short name first, then the long name if it exists,
	 * with the same return rule.
	 */
	public boolean deleteDiskFiles(DesktopDirectory dir) {
		boolean result = true;
		if (dir.getContainingDir() == null) {
			DesktopMenuHandler.log.warning(Messages.undefined_directory_containing_dir,
					new Object[] { dir.getName() });

			return false;
		}
		// Delete the file with short file name.
		File fileName = createShortFileName(
				dir, FILE_DIR_EXT, dir.getHandler().isAgentProfile());
			
		if (fileName.delete()) {
			DesktopMenuHandler.log.debug(Messages.deleted_file, new Object[] { fileName.getAbsolutePath() });
		} else {
			DesktopMenuHandler.log.debug(Messages.cant_delete_file, new Object[] { fileName.getAbsolutePath() });
		}
		
		// If the file with long file name exist, delete that file too
		fileName = createFileName(
				dir, FILE_DIR_EXT, dir.getHandler().isAgentProfile());
		if(fileName.exists()){
			if (fileName.delete()) {
				DesktopMenuHandler.log.debug(Messages.deleted_file, new Object[] { fileName.getAbsolutePath() });
			} else {
				DesktopMenuHandler.log.debug(Messages.cant_delete_file, new Object[] { fileName.getAbsolutePath() });
			}
		}		
		return result;
	}

	/**
	 * Writes a Type=Application entry. The Name gets the handler's prefix for non-admin and group
	 * use. Exec gets the handler's gksudo adjustment applied to the full command line.
	 */
	public boolean createDiskFiles(DesktopEntry entry) throws CoreException {
		boolean result = true;

		if (entry.getContainingDir() == null) {
			throw new CoreException(Statuses.WARNING.get(Messages.undefined_desktop_item_containing_dir,
					new Object[] { entry.getName() }));// Error condition
		}

		if (!entry.getContainingDir().exists()) {
			entry.getContainingDir().mkdirs();
		}

		Properties props = new Properties();
		props.setProperty(ENTRY_TYPE, ENTRY_TYPE_APPLICATION);

		props.setProperty(ENTRY_NAME, entry.getHandler()
				.addPrefixtoNameForNonAdminAndGroup(entry.getName()));

		// the handler may prepend gksudo to the command (admin on Ubuntu)
		if (notEmpty(entry.getArguments())) {
			// Arguments are joined with a single space. For example, command /opt/x/run with
			// arguments -v gives "/opt/x/run -v" before the handler adjusts it.
			props.setProperty(
					ENTRY_COMMAND,
					entry.getHandler().addGksudoForAdminOnUbuntu(
							entry.getCommand() + " " + entry.getArguments())); //$NON-NLS-1$
		} else {
			props
					.setProperty(
							ENTRY_COMMAND,
							entry.getHandler().addGksudoForAdminOnUbuntu(
									entry.getCommand()));
		}
		
		setProperty(props, ENTRY_WORKING_DIRECTORY, entry.getWorkingDirectory());
		setProperty(props, ENTRY_ICON, entry.getIconPath());
		setProperty(props, ENTRY_DESCRIPTION, entry.getDescription());
		setProperty(props, ENTRY_CATEGORIES, entry.getCategories());

		if (!entry.getContainingDir().exists()) {
			entry.getContainingDir().mkdirs();
		}

		File fileName = createShortFileName(entry, FILE_ENTRY_EXT, entry.getHandler().isAgentProfile());
			
		result = createEntryOrDirFile(fileName, props, entry.getHandler()
				.getWriter());
		return result;
	}

	/**
	 * Same removal pattern and return rule as the other deleteDiskFiles overloads.
	 */
	public boolean deleteDiskFiles(DesktopEntry entry) {
		boolean result = true;
		if (entry.getContainingDir() == null) {
			DesktopMenuHandler.log.warning(Messages
					.bind(Messages.undefined_desktop_item_containing_dir,
					entry.getName()));

			return false;
		}
		// Delete the file with short file name.
		File fileName = createShortFileName(
				entry, FILE_ENTRY_EXT, entry.getHandler().isAgentProfile());
		
		if (fileName.delete()) {
			DesktopMenuHandler.log.debug(Messages.deleted_file, new Object[] { fileName.getAbsolutePath() });
		} else {
			DesktopMenuHandler.log.debug(Messages.cant_delete_file, new Object[] { fileName.getAbsolutePath() });
		}   
		// If the file with long file name exist, delete that file too
		fileName = createFileName(
				entry, FILE_ENTRY_EXT, entry.getHandler().isAgentProfile());
		if(fileName.exists()) { 
			if (fileName.delete()) { 
				DesktopMenuHandler.log.debug(Messages.deleted_file, new Object[] { fileName.getAbsolutePath() });
			} else {
				DesktopMenuHandler.log.debug(Messages.cant_delete_file, new Object[] { fileName.getAbsolutePath() });
			}
		}
			
		return result;
	}

	/**
	 * Leaves out null or whitespace-only values, so no empty "Key=" lines appear in the written
	 * file.
	 */
	void setProperty(Properties p, String key, String val) {
		if (notEmpty(val)) {
			p.setProperty(key, val);
		}
	}

	/**
	 * Streams the nested Menu XML into the file after the freedesktop menu DOCTYPE header. Every
	 * I/O failure, including failing to open the file, is reported as a CoreException with
	 * cant_create_file.
	 */
	boolean createXMLMenuFile(File menuFile, DesktopMenu menu)
			throws CoreException {
		// implement with xml stream
		try (FileOutputStream outStream = new FileOutputStream(menuFile)) {
			XMLWriter writer = new XMLWriter(outStream, false, new String[] {
					"<!DOCTYPE Menu PUBLIC \"-//freedesktop//DTD Menu 1.0//EN\"", //$NON-NLS-1$
					"\"http://www.freedesktop.org/standards/menu-spec/menu-1.0.dtd\">" }); //$NON-NLS-1$

			emitXML(writer, menu, menu.getPreFolders().iterator());

			writer.flush();
			// The data is flushed and synced to disk before close, so the menu file is complete on
			// disk once this returns true.
			FileUtil.fdSync(outStream.getFD());
			writer.close();
			return true;

		} catch (FileNotFoundException e) {
			throw new CoreException(Statuses.WARNING.get(Messages.cant_create_file,
					new Object[] { menuFile.getAbsolutePath() }));
		} catch (UnsupportedEncodingException e) {
			throw new CoreException(Statuses.WARNING.get(Messages.cant_create_file,
					new Object[] { menuFile.getAbsolutePath() }));
		} catch (IOException e) {
			throw new CoreException(Statuses.WARNING.get(Messages.cant_create_file,
					new Object[] { menuFile.getAbsolutePath() }));
		}

	}

	/**
	 * Opens one Menu per remaining pre-folder name by recursing, and returns false once the names
	 * run out. For pre-folders [A, B], the output is Menu A containing Menu B, which contains the
	 * directories. With no pre-folders nothing at all is written, not even the directories.
	 */
	boolean emitXML(XMLWriter writer, DesktopMenu menu, Iterator preFolders) {
		if (preFolders.hasNext()) {
			writer.start(MENU_XML_ELEMENT_MENU);
			writer.oneLineElement(MENU_XML_ELEMENT_NAME,
					(String) preFolders.next(), false);
			// directories go inside the innermost pre-folder
			if (!emitXML(writer, menu, preFolders)) {
				for (Iterator dirs = menu.getContatinedDirectories().iterator(); dirs
						.hasNext();) {
					DesktopDirectory dir = (DesktopDirectory) dirs.next();
					emitXML(writer, dir);
				}
			}
			writer.end(MENU_XML_ELEMENT_MENU);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Each directory becomes a Menu whose Directory element names its .directory file. Nested
	 * directories come first, then the entries as Include elements, recursively.
	 */
	void emitXML(XMLWriter writer, DesktopDirectory dir) {
		writer.start(MENU_XML_ELEMENT_MENU);
		writer.oneLineElement(MENU_XML_ELEMENT_NAME, dir.getName(), false);
		// Only the bare file name is written, which matches the file
		// createDiskFiles(DesktopDirectory) places in the desktop-directories folder.
		writer.oneLineElement(MENU_XML_ELEMENT_DIRECTORY, createShortFileName(
				dir, FILE_DIR_EXT, dir.getHandler().isAgentProfile()).getName(), false);

		for (Iterator dirs = dir.getContatinedDirectories().iterator(); dirs
				.hasNext();) {
			DesktopDirectory nestedDir = (DesktopDirectory) dirs.next();
			emitXML(writer, nestedDir);
		}

		for (Iterator entries = dir.getContatinedEntries().iterator(); entries
				.hasNext();) {
			DesktopEntry nestedEntry = (DesktopEntry) entries.next();
			emitXML(writer, nestedEntry);
		}

		writer.end(MENU_XML_ELEMENT_MENU);
	}

	/**
	 * The Filename must equal the short .desktop name that createDiskFiles(DesktopEntry) writes,
	 * or the menu will not find the entry.
	 */
	void emitXML(XMLWriter writer, DesktopEntry entry) {
		writer.start(MENU_XML_ELEMENT_INCLUDE);
		writer.oneLineElement(MENU_XML_ELEMENT_FILENAME, 
				createShortFileName(entry, FILE_ENTRY_EXT, entry.getHandler().isAgentProfile()).getName(),
				false);
		writer.end(MENU_XML_ELEMENT_INCLUDE);
	}

	/**
	 * Writes a [Desktop Entry] group and then sets permissions: 664 in group mode, 644 otherwise.
	 * It adds Version and Encoding to the caller's Properties object. It returns true once the
	 * file is written, whatever the chmod outcome.
	 */
	boolean createEntryOrDirFile(File desktopFile, Properties props, Writer outWriter)
			throws CoreException {
		boolean result = false;
		try (BufferedWriter writer = new BufferedWriter(Encodings.UTF8.writer(desktopFile))) {
			writer.write("[Desktop Entry]"); //$NON-NLS-1$
			writer.newLine();
			props.setProperty("Version", "1.0"); //$NON-NLS-1$ //$NON-NLS-2$
			props.setProperty("Encoding", "UTF-8"); //$NON-NLS-1$ //$NON-NLS-2$
			// Sorting the String keys gives a fixed alphabetical order. A full entry comes out as
			// Categories, Comment, Encoding, Exec, Icon, Name, Path, Type, Version.
			TreeSet keySet = new TreeSet(props.keySet());
			String[] keyArray = (String[]) keySet.toArray(new String[0]);
			for (String key : keyArray) {
				String value = props.getProperty(key);
				writer.write(key + '=' + value);
				writer.newLine();
			}
			writer.flush();
			writer.close();
			if (CicCommonSettings.getAccessRightsMode().isGroupMode()) {
				setFilePermission(desktopFile, "664", outWriter); //$NON-NLS-1$
			} else {
				setFilePermission(desktopFile, "644", outWriter); //$NON-NLS-1$
			}
			result = true;
			DesktopMenuHandler.log.debug(Messages.created_file, new Object[] { desktopFile.getAbsolutePath() });
		} catch (FileNotFoundException e) {
			throw new CoreException(Statuses.WARNING.get(Messages.cant_create_file,
					new Object[] { desktopFile.getAbsolutePath() }));
		} catch (IOException e) {
			throw new CoreException(Statuses.WARNING.get(Messages.cant_create_file,
					new Object[] { desktopFile.getAbsolutePath() }));
		}
		return result;
	}
	
    /**
     * Whitespace-only strings count as empty, the same as null.
     */
    public static boolean notEmpty(String s) {
        return s != null && s.trim().length() > 0;
    }


	/**
	 * Returns false if the file is missing, its canonical path cannot be read, no chmod binary is
	 * found, or chmod exits with a non-zero status. The process output goes to the given writer.
	 */
	private boolean setFilePermission(File file, String perm, Writer writer)
	{
		if (!file.exists())
		{
			return false;
		}
		String canonicalPath = null;
		try
		{
			canonicalPath = file.getCanonicalPath();
		}
		catch(IOException eIO)
		{
			return false;
		}
		String[] cmds = getCmd(perm, false, new String[] { canonicalPath });
		if (cmds == null)
		{
			return false;
		}
		if (!exec(cmds, null, writer))
		{
			return false;
		}
		return true;
	}

	/**
	 * Builds the chmod argument list. /bin/chmod is preferred, then /usr/bin/chmod, and null is
	 * returned if neither exists. For example, perm 644 on one file gives [/bin/chmod, 644,
	 * /path/x.desktop]; -R is added only when recursive is set.
	 */
	private String[] getCmd(String perm, boolean recursive, String[] fileList)
	{
		List/* <String> */cmdList = new ArrayList/* <String> */();
		if (new File("/bin/chmod").exists()) //$NON-NLS-1$
		{
			cmdList.add("/bin/chmod"); //$NON-NLS-1$
		}
		else if (new File("/usr/bin/chmod").exists()) //$NON-NLS-1$
		{
			cmdList.add("/usr/bin/chmod"); //$NON-NLS-1$
		}
		else
		{
			return null;
		}

		if (recursive)
		{
			cmdList.add("-R"); //$NON-NLS-1$
		}
		cmdList.add(perm);
		for (String element : fileList)
		{
			cmdList.add(element);
		}
		return (String[])cmdList.toArray(new String[0]);
	}
	
	/**
	 * Both stdout and stderr go to the same writer, and only an exit status of 0 counts as
	 * success.
	 */
	private boolean exec(String[] args, File workingDirectory, Writer writer)
	{		
		int status = PlatformUtils.runProcess(args, null, workingDirectory, writer, writer);
		if (status != 0)
		{			
			return false;
		}
		return true;
	}
	
	/**
	 * A non-empty system property overrides the environment variable. The result is null or empty
	 * when neither is set.
	 */
	private String getPropertyOrEnvVar(String key) {
		String path = System.getProperty(key);
		if (path == null || path.length() == 0) {
			 path = PlatformUtils.getEnvironmentVariable(key);
		}
		return path;
	}
	
}
