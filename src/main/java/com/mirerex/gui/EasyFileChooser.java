package com.mirerex.gui;

import java.awt.FileDialog;
import java.awt.Frame;
import java.io.File;
import java.io.FilenameFilter;

import javax.swing.JFileChooser;
import javax.swing.JFrame;

/**
 * @class EasyFileChooser
 * 
 * @brief easy extension file chooser on Java
 */
public class EasyFileChooser {

    /**
     * Choose a directory.
     * 
     * @param sTitle     The title of the file chooser dialog
     * @param frame      The frame to lock
     * @param defaultDir The default directory (i.e. the file you had before)
     * @param type       The JFileChooser dialog type
     */
    private static File chooseTypedDirectory(String sTitle, JFrame frame, File defaultDir, int type) {
        // Returns null when the dialog is cancelled or closed; otherwise the chosen directory.
        File file = null;

        JFileChooser fc = new JFileChooser(defaultDir);

        fc.setDialogType(type);
        // Only directories can be picked, so the returned File is always a directory path.
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fc.setSelectedFile(defaultDir);

        if (sTitle != null) {
            fc.setDialogTitle(sTitle);
        }

        // Shown as an open dialog whatever the type, so the type only affects what setDialogType
        // does.
        int returnVal = fc.showOpenDialog(frame);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            // The selected directory with its full path, also when the user went into it and
            // approved it as the current directory.
            file = fc.getSelectedFile();
        }

        return file;
    }

    /**
     * Choose a directory for open.
     * 
     * @param sTitle     The title of the file chooser dialog
     * @param frame      The frame to lock
     * @param defaultDir The default directory (i.e. the file you had before)
     */
    public static File chooseOpenDirectory(String sTitle, JFrame frame, File defaultDir) {
        return chooseTypedDirectory(sTitle, frame, defaultDir, JFileChooser.OPEN_DIALOG);
    }

    /**
     * Choose a directory for saving.
     * 
     * @param sTitle     The title of the file chooser dialog
     * @param frame      The frame to lock
     * @param defaultDir The default directory (i.e. the file you had before)
     */
    public static File chooseSaveDirectory(String sTitle, JFrame frame, File defaultDir) {
        return chooseTypedDirectory(sTitle, frame, defaultDir, JFileChooser.OPEN_DIALOG);
    }

    /**
     * Get the full file name, including path, from a FileDialog.
     * 
     * @param fileDlg The dialog
     * @return The chosen file, or null if none was chosen
     */
    private static File getFileFromDialog(FileDialog fileDlg) {
        String dirName = fileDlg.getDirectory();
        String fileName = fileDlg.getFile();
        // Either part is null when the user cancels, so null means nothing was chosen.
        if ((fileName == null) || (dirName == null)) {
            return null;
        }
        // The two parts are joined as plain strings with no separator added, so the directory
        // string must already end with one.
        fileName = dirName + fileName;
        return new File(fileName);
    }

    /**
     * Create and default a FileDialog.
     * 
     * @param sTitle     Dialog title
     * @param frame      Parent frame
     * @param defaultFile Default file to choose
     * @param mode       LOAD/SAVE modes
     * @return The file dialog
     */
    private static FileDialog prepareFileDialog(String sTitle, Frame frame, File defaultFile, String suffix, int mode) {
        // Lowercased once so the filter below matches case-insensitively, e.g. ".xml" accepts
        // "Song.XML".
        final String lowerSuffix = (suffix == null) ? null : suffix.toLowerCase();
        FileDialog fileDlg = new FileDialog(frame, sTitle, mode);
        // A null suffix means no filename filter at all.
        if (lowerSuffix != null) {
            FilenameFilter fileFilter = new FilenameFilter() {

                @Override
                public boolean accept(File dir, String name) {
                    return name.toLowerCase().endsWith(lowerSuffix);
                }
            };

            fileDlg.setFilenameFilter(fileFilter);
        }

        // defaultFile is the previously chosen file: the dialog opens in its parent
        // directory with its name preselected.
        if (defaultFile != null) {
            fileDlg.setDirectory(defaultFile.getParent());
            fileDlg.setFile(defaultFile.getName());
        }
        return fileDlg;
    }

    /**
     * Choose a file using an AWT FileDialog.
     * 
     * This version enforces a suffix.
     * 
     * @param sTitle     Title
     * @param frame      Parent dialog
     * @param defaultFile Default file to choose
     * @param suffix     Filter the choices by this suffix
     * @param mode       One of FileDialog.LOAD or FileDialog.SAVE
     * @return The chosen file, or null if none was chosen
     */
    private static File chooseFileAWT(String sTitle, Frame frame, File defaultFile, String suffix, int mode) {
        FileDialog fileDlg = prepareFileDialog(sTitle, frame, defaultFile, suffix, mode);
        // suffix must be non-null here, unlike in prepareFileDialog.
        String lSuffix = suffix.toLowerCase();
        boolean validName = false;
        // Repeats until the name ends with the suffix or the dialog is cancelled (null file name).
        do {
            fileDlg.show();
            String fileName = fileDlg.getFile();
            validName = (fileName == null) || (fileName.toLowerCase().endsWith(lSuffix));
            if (!validName) {
                // Preloads the corrected name, e.g. "song" becomes "song.xml", so the reopened
                // dialog offers it.
                fileDlg.setFile(fileName + lSuffix);
                AlertUser.showError(frame, "File name must end with " + lSuffix);
            }
        } while (!validName);

        return getFileFromDialog(fileDlg);

    }

    /**
     * Choose the save-as File using an AWT FileDialog.
     * 
     * This version enforces a suffix.
     * 
     * @param sTitle     Title
     * @param frame      Parent dialog
     * @param defaultFile Default file to choose
     * @param suffix     Filter the choices by this suffix
     * @return The chosen file, or null if none was chosen
     */
    public static File chooseSaveFileAWT(String sTitle, Frame frame, File defaultFile, String suffix) {
        // A null suffix becomes "", and every name ends with "", so the loop then accepts the
        // first answer.
        String lSuffix = (suffix == null) ? "" : suffix.toLowerCase();
        FileDialog fileDlg = prepareFileDialog(sTitle, frame, defaultFile, lSuffix, FileDialog.SAVE);
        boolean validName = false;

        do {
            fileDlg.setVisible(true);
            String fileName = fileDlg.getFile();
            // add suffix if name doesnt have one
            validName = (fileName == null) || (fileName.toLowerCase().endsWith(lSuffix));
            if (!validName) {
                // A name with no dot gets the suffix added silently and is accepted, e.g. "song"
                // becomes "song.xml".
                if (!fileName.contains(".")) {
                    // add missing suffix & accept
                    fileDlg.setFile(fileName + lSuffix);
                    break;
                } else {
                    // wrong suffix.. add the suffix and show user
                    fileDlg.setFile(fileName + lSuffix);
                    AlertUser.showError(frame, "File name must end with " + lSuffix);
                }
            }

        } while (!validName);

        // get the File from the dlg
        return getFileFromDialog(fileDlg);

    }


    /**
     * Choose the save-as File using an AWT FileDialog.
     * 
     * This version has no suffix.
     * 
     * @param sTitle     Title
     * @param frame      Parent dialog
     * @param defaultFile Default file to choose
     * @return The chosen file, or null if none was chosen
     */
    public static File chooseSaveFile(String sTitle, JFrame frame, File defaultFile) {
        return chooseSaveFile(sTitle, frame, defaultFile, null);
    }


    /**
     * Choose the save-as File using an AWT FileDialog.
     * 
     * @param sTitle     Title
     * @param frame      Parent dialog
     * @param defaultFile Default file to choose
     * @param suffix     Filter the choices by this suffix
     * @return The chosen file, or null if none was chosen
     */
    public static File chooseSaveFile(String sTitle, JFrame frame, File defaultFile, String suffix) {
        return chooseSaveFileAWT(sTitle, frame, defaultFile, suffix);
    }

    /**
     * Choose a file for saving in the XML format.
     * 
     * @param sTitle     The title of the file chooser dialog
     * @param frame      The frame to lock
     * @param defaultFile The file you had before
     */
    public static File chooseSaveFileXML(String sTitle, JFrame frame, File defaultFile) {
        return chooseSaveFileAWT(sTitle, frame, defaultFile, ".xml");
    }

    /**
     * Choose a file for open using an AWT FileDialog.
     * 
     * @param sTitle     Title
     * @param frame      Parent dialog
     * @param defaultFile Default file to choose
     * @param suffix     Filter the choices by this suffix
     * @return The chosen file, or null if none was chosen
     */
    public static File chooseOpenFileAWT(String sTitle, Frame frame, File defaultFile, String suffix) {
        // suffix must not be null, or this throws before the dialog opens.
        String lSuffix = suffix.toLowerCase();
        FileDialog fileDlg = prepareFileDialog(sTitle, frame, defaultFile, lSuffix, FileDialog.LOAD);
        fileDlg.show();
        return getFileFromDialog(fileDlg);
    }

    /**
     * Choose a file for open in the XML format.
     * 
     * @param title      The title of the file chooser dialog
     * @param parent     The frame to lock
     * @param defaultFile The file you had before
     */
    public static File chooseOpenFileXML(String title, JFrame parent, File defaultFile) {
        return chooseOpenFileAWT(title, parent, defaultFile, ".xml");
    }

    /**
     * Choose a file for open with the given suffix.
     * 
     * @param title      The title of the file chooser dialog
     * @param parent     The frame to lock
     * @param defaultFile The file you had before
     * @param suffix     Filter the choices by this suffix
     * 
     * @return the file chosen
     */
    public static File chooseOpenFile(String title, JFrame parent, File defaultFile, String suffix) {
        return chooseOpenFileAWT(title, parent, defaultFile, suffix);
    }

}
