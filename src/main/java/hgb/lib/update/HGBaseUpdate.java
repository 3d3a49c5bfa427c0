package hgb.lib.update;

import hgb.gui.HGBaseDialog;
import hgb.gui.HGBaseFrame;
import hgb.gui.HGBaseHTMLPage;
import hgb.gui.menu.HGBaseMenu;
import hgb.lib.FileNameFilter;
import hgb.lib.HGBaseFileTools;
import hgb.lib.HGBaseLog;
import hgb.lib.HGBaseSettings;
import hgb.lib.HGBaseText;
import hgb.lib.HGBaseTools;
import hgb.lib.HGBaseVersion;
import hgb.lib.internal.ClassFactory;
import hgb.lib.internal.IntBooleanStringMap;
import hgb.lib.xml.ChildNodeIterator;
import hgb.lib.xml.HGBaseXMLTools;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Class that supports checking of application updates and installing the new
 * versions.
 *
 * <p>Information about application updates have to be downloadable from a
 * settings value. This update-information can be either:<ul>
 *   <li>a update descriptior file in the XML format containing information on
 *       where to downlod a filer with the new version etc.</li>
 *   <li>or simply a text file containing the new version only.</li>
 * </ul>
 *
 * If an update descriptor file in the XML format is used, its root element
 * must contain child nodes like the following:<pre>
 *     &lt;version value=&quot;1.0&quot;/&gt;
 *     &lt;downloadurl value=&quot;...&quot;/&gt;
 *     &lt;updaterappurl value=&quot;...&quot;/&gt;
 *     &lt;updateurl value=&quot;...&quot;/&gt;
 * </pre>
 *
 * version:<br>
 *      The version to be checked against the current application version
 *      (see settings value <code>appVersion</code>).
 * downloadurl: (optinal XML node)<br>
 *      The new application version only without the updater application.
 * updaterappurl: (optional XML node)<br>
 *      The updater sub-application used to download and install a new version
 *      of the entire applicatin off an update JAR file (see updateurl)
 * updateurl: (optional XML node)<br>
 *      The download-url for an entire, updated version of the application as
 *      a JAR file.
 * </p>
 *
 * <p>If a plain text file is used, only the property <code>version</code> will
 * be interpreted.
 */
public class HGBaseUpdate {

  /**
   * Name of the settings key where info about application-update is read from.
   * This can be the complete <code>http:</code> or <code>file:</code> URL to
   * an XML update descriptor or to a plain text file containing the newest
   * version, only.
   */
  public static final String SETTINGKEY_UPDATE_URL = "updateUrl";
  /**
   * Name of the settings key where info about the current applicaiton is read
   * from.
   */
  public static final String SETTINGKEY_APPVERSION = "appVersion";
  /**
   * Name of the settings key where the name of the folder used for update is
   * read from.
   */
  public static final String SETTINGKEY_UPDATE_FOLDER = "updateFolder";

  /**
   * The name of the folder used for update if not provided by the application
   * settings.
   */
  public static final String DEFAULT_UPDATE_FOLDER = ".update";

  /**
   * The name of the settings key where the name of the JAR file to be used for
   * the updater is read from.
   */
  public static final String SETTINGKEY_UPDATER_APP = "updaterApp";
  /**
   * The name of the updater JAR file if not provided by the application
   * settings.
   */
  public static final String DEFAULT_UPDATER_APP = "HGBaseUpdater.jar";
  /**
   * Name of the settings key the class to filter ZIP file content before
   * extracting.
   */
  public static final String SETTINGKEY_ZIP_FILE_FILTER = "updateZipFileFilter";

  /**
   * ID of the icon used to indicate update check running.
   */
  private static final String ICONID_UPDATING = "updating";

  /**
   * ID of the menu item for "Check for update".
   */
  private static final String MENUID_UPDATE_CHECK = "help.update.check";

  /**
   * Key of the message used for dialog title.
   */
  private static final String MSGKEY_DIALOGTITLE = "update.dialogtitle";
  /**
   * Key of the message used when reading update-URL failed.
   */
  private static final String MSGKEY_READFAILED = "update.err.readfailed";
  /**
   * Key of the message used for invalid update-URL failed.
   */
  private static final String MSGKEY_MALFORMEDURL = "update.err.malformedurl";
  /**
   * Key of the message used if online version is newer than the current
   * application version.
   */
  private static final String MSGKEY_NEWVERSIONAVAILABLE =
                                                      "update.newversionavailable";
  /**
   * Key of the message used if online and current application version
   * are the same.
   */
  private static final String MSGKEY_VERSIONUPTODATE =
                                                           "update.versionuptodate";
  /**
   * Key of the message used if current application version is newer than the
   * version available online.
   */
  private static final String MSGKEY_OLDERVERSIONAVAILABLE =
                                                     "update.olderversionavailable";
  /**
   * Key of the message used for the button to download new application
   * version.
   */
  private static final String MSGKEY_DOWNLOADBUTTON = "dlg.download";
  /**
   * Key of the message used as title of the question if a new version should be
   * installed.
   */
  private static final String MSGKEY_INSTALLNEWVERSIONTITLE =
                                                "update.installnewversiontitle";
  /**
   * Key of the message used for the question if a new version should be
   * installed.
   */
  private static final String MSGKEY_INSTALLNEWVERSION =
                                                           "update.installnewversion";
  /**
   * Key of the message shown  when calling the update-application fails.
   */
  private static final String MSGKEY_CALL_UPDATER_ERROR =
                                                                "update.err.callupdater";
  /**
   * Key of the message shown  when update-application could not be found.
   */
  private static final String MSGKEY_UPDATER_APP_NOT_FOUND =
                                                       "update.err.updaternotfound";
  /**
   * Key of the message used for the standard "OK" button.
   */
  private static final String MSGKEY_OK = "dlg.ok";
  /**
   * Key of the message used for the standard "Install" button.
   */
  private static final String MSGKEY_INSTALL = "dlg.install";
  /**
   * Key of the message shown  when download of the update-application fails.
   */
  private static final String MSGKEY_DOWNLOAD_UPDATER_ERROR =
                                                    "update.err.downloadupdater";
  /**
   * Key of the message shown  when download of the new application version
   * fails.
   */
  private static final String MSGKEY_DOWNLOAD_NEW_VERSION_ERROR =
                                                 "update.err.downloadnewversion";
  /**
   * Key of the message asking the user to restart the application.
   */
  private static final String MSGKEY_RESTART_APP = "update.restartapp";
  /**
   * Key of the message shown  when update-folder does not exist when calling
   * the updater-application.
   */
  private static final String MSGKEY_NO_UPDATE_FOLDER_ERROR =
                                                     "update.err.noupdatefolder";
  /**
   * XML attribute
   */
  private static final String XMLKEY_VALUE = "value";
  /**
   * XML node
   */
  private static final String XMLKEY_VERSION = "version";
  /**
   * XML node
   */
  private static final String XMLKEY_DOWNLOADURL = "downloadurl";
  /**
   * XML node
   */
  private static final String XMLKEY_UPDATERAPPURL = "updaterappurl";
  /**
   * XML node
   */
  private static final String XMLKEY_UPDATEURL = "updateurl";

  /**
   * Error message caused when getting update info fails.
   */
  private String updateErrorText = "";

  /**
   * Indicates update-check run active.
   */
  private volatile boolean running = false;

  /**
   * Indicates a silent check.
   */
  private boolean silent = false;

  /**
   * Sets eror message text caused when getting update info fails.
   *
   * @param updateErrorText the text to set
   */
  private void setUpdateErrorText(String updateErrorText) {
    // Both readers set this on failure. When both fail, the text reader's message replaces the XML
    // one and is what doCheck shows. A later success does not clear it.
    this.updateErrorText = updateErrorText;
  }

  /**
   * Returns eror message text caused when getting update info fails.
   *
   * @return error message text caused when getting update info fails
   */
  private String getUpdateErrorText() {
    return updateErrorText;
  }

  /**
   * Sets if update-check run is active.
   *
   * @param running True if update-check run is active.
   */
  private void setRunning(boolean running) {
    // volatile, so the value cleared by the worker thread is seen by the next doCheck call on
    // another thread.
    this.running = running;
  }

  /**
   * Returns if update-check run is active.
   *
   * @return True if update-check run is active.
   */
  private boolean isRunning() {
    return running;
  }

  /**
   * Sets if the check is silent.
   *
   * @param silent True if the check will be silent otherwise returns false
   */
  private void setSilent(boolean silent) {
    // Written before the worker thread starts, so Thread.start makes the value visible to the
    // worker.
    this.silent = silent;
  }

  /**
   * Returns if the check is silent.
   *
   * @return True if the check is silent otherwise returns false
   */
  private boolean isSilent() {
    return silent;
  }

  /**
   * Reads application info downloaded from
   * {@value #SETTINGKEY_UPDATE_URL} the URL.
   *
   * Tries to interpret downloaded information first as a XML structure and than
   * as a plain text file containing the newest version, only.
   *
   * @return application info downloaded or null on an error.
   */
  protected HGBaseUpdateInfo readUpdateUrl() {
    String updateUrl = HGBaseSettings.get(SETTINGKEY_UPDATE_URL);
    // first try to read a xml structure
    HGBaseUpdateInfo info = readUpdateUrlXML(updateUrl);
    // Falls back to plain text whenever the XML read returns null, which any parse error causes,
    // so a text file is handled here. An XML document that parses but has no version node still
    // returns info and never falls back.
    if (info == null) {
      // eventually just a version check
      info = readUpdateUrlTXT(updateUrl);
    }
    return info;
  }

  /**
   * Reads application info downloaded from *.xml file if the file meets the
   * XML-structure defined in {@link HGBaseUpdate}.
   *
   * @param updateUrl Full URL address downloading the xml file from.
   * @return application info downloaded or null on an error.
   */
  protected HGBaseUpdateInfo readUpdateUrlXML(String updateUrl) {
    try {
      URL url = new URL(updateUrl);
      // try to read XML structure
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      // do not resolve external entities or DTDs of the downloaded file
      factory.setFeature("http://xml.org/sax/features/external-general-entities",
                         false);
      // setFeature throws ParserConfigurationException when the parser lacks a feature. The
      // generic catch below then returns null, and the caller uses the plain-text reader instead.
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities",
                         false);
      factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd",
                         false);
      factory.setExpandEntityReferences(false);
      DocumentBuilder build = factory.newDocumentBuilder();
      Document doc = null;
      doc = build.parse(url.openStream());
      // get first (and hopefully only) node
      final Element root = doc.getDocumentElement();
      if (root == null) {
        return null;
      }

      final HGBaseUpdateInfo info = new HGBaseUpdateInfo();

      // A repeated node overwrites the value from one visited earlier. Unknown nodes are ignored,
      // and missing ones keep the defaults set in HGBaseUpdateInfo.
      ChildNodeIterator.run(new ChildNodeIterator(root, null) {
        @Override
        public void performNode(Node node, int index, Object obj) {
          String nodeName = node.getNodeName();

          if (XMLKEY_VERSION.equals(nodeName)) {
            info.updateVersion =
                           HGBaseXMLTools.getAttributeValue(node, XMLKEY_VALUE);
          } else if (XMLKEY_DOWNLOADURL.equals(nodeName)) {
            info.downloadUrl =
                             HGBaseXMLTools.getAttributeValue(node, XMLKEY_VALUE);
          } else if (XMLKEY_UPDATERAPPURL.equals(nodeName)) {
            info.updaterAppUrl =
                               HGBaseXMLTools.getAttributeValue(node, XMLKEY_VALUE);
          } else if (XMLKEY_UPDATEURL.equals(nodeName)) {
            info.updateUrl =
                           HGBaseXMLTools.getAttributeValue(node, XMLKEY_VALUE);
          }
        }

      });

      return info;
    } catch (MalformedURLException e) {
      HGBaseLog.logError(e.getMessage());
      setUpdateErrorText(HGBaseText.getText(MSGKEY_MALFORMEDURL));
    } catch (Exception e) {
      HGBaseLog.logError(e.getMessage());
      setUpdateErrorText(HGBaseText.getText(MSGKEY_READFAILED));
    }
    return null;
  }

  /**
   * Reads application info downloaded from *.txt by interpreting it as a plain
   * text file containing the newest version, only.
   *
   * @param updateUrl Full URL address downloading the text file from.
   * @return application info downloaded from *.txt or null on an error.
   */
  protected HGBaseUpdateInfo readUpdateUrlTXT(String updateUrl) {
    HGBaseUpdateInfo info = new HGBaseUpdateInfo();
    BufferedReader in = null;
    try {
      URL url = new URL(updateUrl);

      in = new BufferedReader(new InputStreamReader(url.openStream(),
                                                    Charset.defaultCharset()));
      String inputLine;
      StringBuffer content = new StringBuffer();
      // Lines are joined without separators, so "1.2" followed by a line break reads as 1.2, while
      // whitespace inside a line is kept. The platform default charset decodes the file.
      while ((inputLine = in.readLine()) != null) {
        content.append(inputLine);
      }

      // The text is not checked; HGBaseVersion receives it as is.
      info.updateVersion = content.toString();
      return info;
    } catch (MalformedURLException e) {
      HGBaseLog.logError(e.getMessage());
      setUpdateErrorText(HGBaseText.getText(MSGKEY_MALFORMEDURL));
    } catch (IOException e) {
      HGBaseLog.logError(e.getMessage());
      setUpdateErrorText(HGBaseText.getText(MSGKEY_READFAILED));
    } finally {
      HGBaseFileTools.closeStream(in);
    }
    return null;
  }

  /**
   * Sets the icon of the update check menu item.
   *
   * @param iconId the id of the icon; if it is null, the icon will be removed
   */
  private void setMenuIcon(String iconId) {
    HGBaseFrame frame = HGBaseFrame.getInstance();
    if (frame != null) {
      HGBaseMenu menu = frame.getMenu();
      if (menu != null) {
        JMenuItem menuItem =
                      (JMenuItem)menu.getMenuItem(MENUID_UPDATE_CHECK);
        if (menuItem != null) {
          if (iconId != null) {
            menu.setMenuIcon(menuItem, iconId);
          } else {
            menu.removeMenuIcon(menuItem);
          }
        }
      }
    }
  }

  /**
   * Check version retreived from given info against the current application
   * version and shows a message dialog notifying the user about status ->
   * current version is outdated, version is still up-to-date or current version
   * is newer than the version provided from the information.
   *
   * @param info Information retrived for update check
   */
  protected void checkVersion(HGBaseUpdateInfo info) {
    // initalise current application version
    HGBaseVersion currentVersion = getCurrentAppVersion();
    // initialise version read online
    HGBaseVersion availableVersion =
                                   new HGBaseVersion(info.updateVersion);
    // check application versions
    switch (currentVersion.compareTo(availableVersion)) {
    // Only the exact results -1, 0 and 1 are handled; any other value from compareTo falls to
    // default and shows nothing. A newer version is reported even in silent mode, because silence
    // only hides the up-to-date and older-version messages. The updater plus update URL pair wins
    // over downloadUrl, which wins over a plain message.
    case -1: // current version older than the one available online
      // if info is available to update an application, show a dialog
      // to initiate the update.
      // This requires download-url to the application-updater an a
      // download-url to the jar application file
      if (HGBaseTools.hasContent(info.updaterAppUrl) &&
          HGBaseTools.hasContent(info.updateUrl)) {
        String message =
          HGBaseText.getText(MSGKEY_NEWVERSIONAVAILABLE,
                             availableVersion.getVersion());
        showUpdateInfoDialog(message, info.updaterAppUrl, info.updateUrl);
        // if only information like a www-link to install new version is
        // available show an according dialog.
      } else if (HGBaseTools.hasContent(info.downloadUrl)) {
        showDownloadInfoDialog(HGBaseText.getText(MSGKEY_NEWVERSIONAVAILABLE,
                                                  availableVersion.getVersion()),
                               info.downloadUrl);
        // only the new version can be shown to user without any download link
      } else {
        showInfoDialog(HGBaseText.getText(MSGKEY_NEWVERSIONAVAILABLE,
                                          availableVersion.getVersion()));
      }
      break;
    case 0: // current version equals to the one available online
      if (!isSilent()) {
        showInfoDialog(HGBaseText.getText(MSGKEY_VERSIONUPTODATE));
      }
      break;
    case 1: // current version newer than the one available online
      if (!isSilent()) {
        showErrorDialog(HGBaseText.getText(MSGKEY_OLDERVERSIONAVAILABLE));
      }
      break;
    default:
      break;
    }
  }

  /**
   * Returns the current application version.
   *
   * @return Current application version.
   */
  private HGBaseVersion getCurrentAppVersion() {
    return new HGBaseVersion(HGBaseSettings.get(SETTINGKEY_APPVERSION));
  }

  /**
   * Shows the given information message.
   *
   * @param message the message to be shown
   */
  protected void showInfoDialog(String message) {
    HGBaseDialog.showMessageDialog(HGBaseFrame.getInstance(), message,
                                   HGBaseText.getText(MSGKEY_DIALOGTITLE),
                                   JOptionPane.INFORMATION_MESSAGE);
  }

  /**
   * Shows the given information message and a download info in a message
   * dialog.
   *
   * @param message the message to be shown
   * @param downloadUrl the URL to download the new application's version
   */
  protected void showDownloadInfoDialog(String message, String downloadUrl) {
    HGBaseHTMLPage htmlPage =
      buildDownloadInfoDialogHTMLPage(message, downloadUrl);
    // A null page means building it failed, and the message is then shown without the link.
    if (htmlPage != null) {
        HGBaseDialog.showMessageDialog(HGBaseFrame.getInstance(), htmlPage,
                                       HGBaseText.getText(MSGKEY_DIALOGTITLE),
                                       JOptionPane.PLAIN_MESSAGE);
    } else {
      // just an info without url
      showInfoDialog(message);
    }
  }

  /**
   * Shows the given information message and asks the user to install a new
   * version of the application. If the answer is yes, downloads the updater
   * application and the new application file and, after the user confirms a
   * restart, calls the updater application with the downloaded file.
   *
   * @param message the message to be shown
   * @param updaterAppUrl the URL to download the updater application
   * @param updateUrl the URL to download the application jar-file
   */
  protected void showUpdateInfoDialog(String message, String updaterAppUrl,
                                      String updateUrl) {
    String[] options =
      {HGBaseText.getText(MSGKEY_OK),
       HGBaseText.getText(MSGKEY_INSTALL)};
    HGBaseFrame frame = HGBaseFrame.getInstance();
    String title = HGBaseText.getText(MSGKEY_DIALOGTITLE);
    int answer =
    HGBaseDialog.showOptionDialog(frame, message, title,
                                  JOptionPane.DEFAULT_OPTION,
                                  JOptionPane.INFORMATION_MESSAGE, null,
                                  options, // the titles of buttons
                                  0); // initial value
    // Index 1 is the second button, Install. OK (0) or closing the dialog ends here.
    if (answer == 1) {
      String downloadedFileName = downloadUpdate(updaterAppUrl, updateUrl);
      if (HGBaseTools.hasContent(downloadedFileName)) {
        answer =
          HGBaseDialog.showConfirmDialog(frame,
                                         HGBaseText.getText(MSGKEY_RESTART_APP),
                                         title);
        if (answer == JOptionPane.YES_OPTION) {
          // return the update folder if it exists
          File updateFolder = getUpdateFolder(false);
          File updaterApp = getUpdaterApp(updateFolder);
          if (updaterApp.exists()) {
            // callUpdater exits the VM when the updater starts, so the onExit call below runs only
            // after starting it failed and its error dialog was closed.
            callUpdater(updaterApp, downloadedFileName);
            // exit the application
            frame.getMenu().onExit();
          } else {
            showErrorDialog(HGBaseText.getText(MSGKEY_UPDATER_APP_NOT_FOUND));
          }
        }
      }
    }

  }

  /**
   * Downloads the updater-jar and the new application file version to the
   * update folder.
   *
   * @param updaterAppUrl the URL to download the updater application
   * @param updateUrl the URL to download the application jar file
   * @return returns the folder-name where the update application will be
   * extracted, the absolute path and name of the file downloaded  or null on
   * an error
   */
  protected String downloadUpdate(String updaterAppUrl, String updateUrl) {
    // create update folder and return it if it exists
    File updateFolder = getUpdateFolder(true);
    String downloadedFileName = null;
    if (updateFolder != null) {
      File updaterApp = getUpdaterApp(updateFolder);
      // The updater is fetched first; if that fails, the application file is not downloaded at
      // all.
      if (downloadFile(updaterAppUrl, updaterApp.getAbsolutePath())) {
        // handle the download according to the extension of the update file
        switch (HGBaseFileTools.getFileExtension(updateUrl)) {
        case HGBaseFileTools.JAR_EXTENSION: // update is a jar file
          downloadedFileName =
              handleJarFileDownload(updateFolder, updateUrl);
            break;
        case HGBaseFileTools.ZIP_EXTENSION: // update is a ZIP file
          downloadedFileName =
              handleZipFileDownload(updateFolder, updateUrl);
            break;
        default: // update is another file type
             downloadedFileName =
                 handleOtherFileDownload(updateFolder, updateUrl);
          break;
        }
        // Both the jar and the ZIP handlers return null on failure, and the ZIP handler also does
        // so when nothing was extracted.
        if (!HGBaseTools.hasContent(downloadedFileName)) { // no file downloaded
            showErrorDialog(HGBaseText.getText(MSGKEY_DOWNLOAD_NEW_VERSION_ERROR));
        }
      } else { // error downloading updater application
        showErrorDialog(HGBaseText.getText(MSGKEY_DOWNLOAD_UPDATER_ERROR));
      }
    } else { // no update folder to use
      showErrorDialog(HGBaseText.getText(MSGKEY_NO_UPDATE_FOLDER_ERROR));
    }

    return downloadedFileName;
  }

  /**
   * Handles download of a new <VAR>jar</VAR> file version of the current
   * application.
   *
   * @param updateFolder The update folder to use for donwload.
   * @param updateUrl the URL to download the application jar file.
   * @return Downloaded file name including full path as a String or null if
   * on error.
   */
  protected String handleJarFileDownload(File updateFolder, String updateUrl) {
    // The new jar is stored under the running jar's file name, not the name in the URL; e.g. when
    // running from app.jar, any jar URL lands in <update folder>/app.jar, which is the name
    // installNewVersion searches for.
    String destFile = getJarFilePath(updateFolder);
    String downloadedFileName = null;
    if (downloadFile(updateUrl, destFile)) {
      downloadedFileName = destFile;
    }
    return downloadedFileName;
  }

  /**
   * Handles download of a new <VAR>ZIP</VAR> file version of the current
   * application.
   *
   * @param updateFolder The update folder to use for donwload.
   * @param updateUrl the URL to download the application (zipped) jar-file.
   * @return Downloaded file name including full path as a String or null if
   * on error.
   */
  protected String handleZipFileDownload(File updateFolder, String updateUrl) {
    String downloadedFileName = null;
    // first try to get an update file filter class defined by settings
    String filterClassPath = HGBaseSettings.get(SETTINGKEY_ZIP_FILE_FILTER);
    // the filter used to filter files and folders to extract
    FileFilter filter;
    // A filter class named in the settings takes precedence; otherwise a FileNameFilter built from
    // the running jar's file name is used.
    if (HGBaseTools.hasContent(filterClassPath)) {
      // create settings defined filter
      filter = ClassFactory.createClass(filterClassPath, FileFilter.class,
                                        SETTINGKEY_ZIP_FILE_FILTER);
    } else {
      // create a default filter to filter application jar file
      filter = new FileNameFilter(getCurrentJarFileName());
    }
    // The ZIP keeps the last segment of the URL path as its name, e.g. /dl/app-1.2.zip becomes
    // <update folder>/app-1.2.zip. A null path from a malformed URL skips the download.
    String zipFile = getTargetFilePath(updateFolder, updateUrl);
    if (HGBaseTools.hasContent(zipFile)) {
      // if a target path is available, donwload the file
      if (downloadFile(updateUrl, zipFile)) {
        // try to extract files from downloaded zip file to a folder named
        // like the current application file without extension
        File targetFolder = getZipExtractFolder(updateFolder);
        // and try to create the target folder
        if (createFolder(targetFolder)) {
          try { // extract it
            // Success needs at least one extracted entry; with none the result stays null and
            // downloadUpdate reports an error. The ZIP is deleted only after the extraction
            // attempt, so an IOException skips the deletion and leaves the ZIP in place, where
            // filesToInstallAvailable ignores it by extension.
            if (HGBaseFileTools.extractZipFile(new ZipFile(zipFile),
                                               targetFolder, filter) > 0) {
              downloadedFileName = targetFolder.getAbsolutePath();
            }
            // and delete the zip file
            HGBaseFileTools.deleteFileNowOrOnExit(new File(zipFile));
          } catch (IOException e) {
            HGBaseLog.logError(e.getMessage());
          }
        }
      }
    }
    return downloadedFileName;
  }

  /**
   * Creates the given folder.
   *
   * @param folder The folder to be created.
   * @return True if given folder now exists, false on an error.
   */
  private boolean createFolder(File folder) {
    // A plain file with the folder's name blocks creation instead of being replaced.
    if (folder.isFile()) {
      return false;
    }
    if (folder.isDirectory()) {
      return true;
    }
    // mkdir does not create parents; the only caller passes a folder directly inside the update
    // folder, which exists by then.
    return folder.mkdir();
  }

  /**
   * Handles download of a new file that neither is a <VAR>jar</VAR> nor a
   * <VAR>ZIP</VAR> file version of the current application.
   *
   * This implementation is just a place holder for your own implemention.
   *
   * @param updateFolder The folder where the file should be downloaded into.
   * @param updateUrl the URL to download the application file.
   * @return Downloaded file name including full path as a String or null if
   * on error.
   */
  protected String handleOtherFileDownload(File updateFolder, String updateUrl) {
    // Default for downloads that are neither jar nor ZIP. A subclass overrides it to return the
    // stored file path, or null on failure.
    throw new UnsupportedOperationException ("There is not standard " +
                                             "implemention to download this kind " +
                                             "of file!");
  }

  /**
   * Download file at given URL <CODE>url</CODE> into file  <CODE>destFile
   * </CODE>.
   *
   * @param url the URL to download the file.
   * @param destFile the file-name to donwload into.
   * @return true on success, otherwise false.
   */
  private boolean downloadFile(String url, String destFile) {
    // MalformedURLException is caught before IOException, its superclass. Both are logged and
    // turned into false, while runtime exceptions still propagate.
    try {
      HGBaseFileTools.downloadFile(url, destFile);
      return true;
    } catch (MalformedURLException e) {
      HGBaseLog.logError(e.getMessage());
    } catch (IOException e) {
      HGBaseLog.logError(e.getMessage());
    }
    return false;
  }

  /**
   * Builds a HTML-page for the dialog show when a new application version is
   * available.
   *
   * @param message the message to be shown
   * @param downloadUrl the URL to download the new application's version
   * @return The new HTML-page or null on an error.
   */
  protected HGBaseHTMLPage buildDownloadInfoDialogHTMLPage(String message,
                                                           String downloadUrl) {
    HGBaseHTMLPage html = null;
    try {
      StringBuffer htmlBody = new StringBuffer(512);
      htmlBody.append("<html><div style=\"font-family:Arial,Verdana,System\">");
      htmlBody.append(message + "<br>");
      // The link text comes from the download button message, followed by the URL itself in
      // parentheses.
      htmlBody.append("<a href=\"" + downloadUrl + "\">" +
                      HGBaseText.getText(MSGKEY_DOWNLOADBUTTON) + "</a>" +
                      " (" + downloadUrl + ")");
      htmlBody.append("</div></html>");
      html = new HGBaseHTMLPage(htmlBody.toString());
    } catch (Exception e) {
      HGBaseLog.logError("Could not build update download page: " +
                         e.getMessage());
    }
    return html;
  }

  /**
   * Shows an error message dialog.
   *
   * @param message the error message to be shown
   */
  protected void showErrorDialog(String message) {
    HGBaseDialog.showMessageDialog(HGBaseFrame.getInstance(), message,
                                   HGBaseText.getText(MSGKEY_DIALOGTITLE),
                                   JOptionPane.ERROR_MESSAGE);
  }

  /**
   * Performs the update check on a separate thread keeping main thread and
   * therefore GUI responding.
   *
   * @param silent True if check should be performed silent otherwise returns
   * false.
   */
  public void doCheck(boolean silent) {
    // A call made while a check is running is ignored, including its silent argument.
    if (isRunning()) {
      return;
    }

    setSilent(silent);
    setRunning(true);

    Thread t = new Thread(new Runnable() {
      @Override
      public void run() {
        // The icon is set and cleared on the worker thread around the whole check, including any
        // dialogs it opens.
        setMenuIcon(ICONID_UPDATING);
        HGBaseUpdateInfo info = readUpdateUrl();
        if (info != null) {
          checkVersion(info);
        } else if (!isSilent()) {
          showErrorDialog(getUpdateErrorText());
        }
        setMenuIcon(null);
        setRunning(false);
      }
    });
    t.start();
  }

  /**
   * This method searches for the new application version in the update folder
   * and calls (silently) the updater application with the following arguments:
   * <ol>
   *   <li>Full path and name to the new (unzipped)file</li>
   *   <li>The current application's folder</li>
   *   <li>The language id to be set for the uodated application</li>
   *   <li>The new Jar-file name of the updated application</li>
   * </ol>
   *
   * If a zipped file was downloaded, its extracted files are expected in a
   * folder inside the {@link #DEFAULT_UPDATE_FOLDER update folder} named like
   * the current application jar-file without extension.
   *
   * If no files suitable for installation exist, the update folder is deleted.
   *
   * @param settingsFile The name of the settings file inside the new jar-file.
   */
  public void installNewVersion(String settingsFile) {
    // return the update folder if it exists
    File updateFolder = getUpdateFolder(false);
    // Candidates are tried in this order: a jar named like the running one in the update folder,
    // then that jar in the ZIP extract folder, then other entries in the extract folder, then
    // anything else in the update folder. Only when none apply is the whole update folder deleted.
    // A missing update folder is never created here.
    if ((updateFolder != null) && (updateFolder.isDirectory())) {
      File updaterApp = getUpdaterApp(updateFolder);
      String jarFilePath =
        HGBaseFileTools.searchFile(updateFolder, getCurrentJarFileName(), false);
      if (HGBaseTools.hasContent(jarFilePath)) {
        // there is a uzipped jar-file in update folder -> install it
        handleJarFileInstallation(settingsFile, updateFolder, updaterApp,
                                  jarFilePath);
      } else {
        // there is no unzipped jar file in the update-folder
        // try to search application jar in target folder
        // to extract ZIPed files
        File targetFolder = getZipExtractFolder(updateFolder);
        jarFilePath =
          HGBaseFileTools.searchFile(targetFolder, getCurrentJarFileName(), false);
        // The && order keeps listFiles from running on a missing folder, where it would return
        // null. A jar that is the only entry fails the length test but is still installed through
        // the next branch, since handleZipFileInstallation searches for the same name.
        if (targetFolder.isDirectory() &&
            HGBaseTools.hasContent(jarFilePath) &&
            (targetFolder.listFiles().length > 1)) {
          // jar-file found in target folder -> install it
          handleJarFileInstallation(settingsFile, targetFolder, updaterApp,
                                    jarFilePath);
        } else if (targetFolder.isDirectory() &&
                   filesToInstallAvailable(targetFolder, updaterApp)) {
          // a file to be used for installation is available in the
          // target folder -> handle it
          handleZipFileInstallation(settingsFile, targetFolder, updaterApp);
        } else if (filesToInstallAvailable(updateFolder, updaterApp)) {
          // a file to be used for installation is available in the
          // update folder -> handle it
          handleOtherFileInstallation(settingsFile, updateFolder, updaterApp);
        } else {
          // there are no files existing,which are suitable for installation
          // -> clean up
          // remove all files from update-folder
          HGBaseFileTools.deleteFolder(updateFolder);
        }
      }
    }
  }

  /**
   * Checks if there are files or folders in <CODE>updateFolder</CODE> to be
   * installed ignoring the <CODE>updaterApp</CODE> and the downloaded zip file.
   *
   * @param updateFolder The folder to be searched in.
   * @param updaterApp The (updater)app ignored.
   * @return True if there are files to be installed otherwise false.
   */
  protected boolean filesToInstallAvailable(File updateFolder, final File updaterApp) {
    // Entries are skipped when their absolute path equals the updater's, ignoring case, or when
    // their extension is zip in any case. E.g. a folder holding only the updater jar and app.zip
    // gives false, and an extra app folder makes it true.
    if (!updateFolder.isDirectory()) {
      return false;
    }
    // get all files ignoring the updater
    String[] files =
      updateFolder.list(new FilenameFilter() {
        @Override
        public boolean accept(File folder, String name) {
          File fileTotest = new File(folder, name);
          if (!fileTotest.getAbsolutePath().equalsIgnoreCase(updaterApp.getAbsolutePath())) {
            if (!HGBaseFileTools.ZIP_EXTENSION.equalsIgnoreCase(HGBaseFileTools.getFileExtension(fileTotest))) {
              return true;
            }
          }
          return false;
        }
      });
    if (files.length > 0) {
      return true;
    }
    return false;
  }

  /**
   * Handles installation, that is the update extracted from a zip file
   * downloaded.
   *
   * It searches the application jar-file in the update folder to install from
   * and, if available, calls {@link #handleJarFileInstallation} with the
   * update folder.
   *
   * If no application jar-file, the downloaded files are not useful to update
   * the application.
   *
   * @param settingsFile The name of the settings file inside the new jar-file
   * to install from.
   * @param updateFolder The update-folder to search Jar-file in.
   * @param updaterApp Full path and file name of the updater-application.
   */
  protected void handleZipFileInstallation(String settingsFile,
                                           File updateFolder,
                                           File updaterApp) {
    String jarFilePath =
      HGBaseFileTools.searchFile(updateFolder, getCurrentJarFileName(), false);
    if (HGBaseTools.hasContent(jarFilePath)) {
      // jar-file found in target folder -> install it (and the others as well)
      handleJarFileInstallation(settingsFile,
                                updateFolder,
                                updaterApp,
                                jarFilePath);
    } else {
      // The extracted files are kept, so the next installNewVersion call finds them again.
      HGBaseLog.logWarn("There is no application jar file in the " +
                        "downloaded zip file!");
    }
  }

  /**
   * Handles installation of a downloaded file that is neither a jar nor
   * a ZIP file.
   *
   * This implementation is just a place holder for your own implemention.
   *
   * @param settingsFile The name of the settings file inside the new jar-file
   * to install from.
   * @param updateFolder The update-folder to search Jar-file in.
   * @param updaterApp Full path and file name of the updater-application.
   */
  protected void handleOtherFileInstallation(String settingsFile,
                                             File updateFolder,
                                             File updaterApp) {
    // The default only logs. It is reached from installNewVersion when the update folder holds
    // other entries, and those entries stay in place.
    HGBaseLog.logWarn("There is not standard implemention to install " +
                      "this kind of file!");
  }

  /**
   * Handles installation of downloaded jar file, that is, it extracts
   * <VAR>settings</VAR> file from jar to get current application version and,
   * if this is newer than the current application versions, it asks user to
   * install the newer version.
   *
   * @param settingsFile The name of the settings file inside the new jar-file
   * to install from.
   * @param updateFolder The update-folder to search Jar-file in.
   * @param updaterApp Full path and file name of the updater-application.
   * @param jarFilePath Path and file name of the updated version of the
   *        application.
   */
  protected void handleJarFileInstallation(String settingsFile,
                                           File updateFolder,
                                           File updaterApp,
                                           String jarFilePath) {
    String newAppVersion = getNewAppVersion(jarFilePath, settingsFile);
    if (newAppVersion != null) {
      HGBaseVersion currentVersion = getCurrentAppVersion();
      HGBaseVersion newVersion = new HGBaseVersion(newAppVersion);
      // Only a strictly newer version is offered; an equal or older jar stays in its folder
      // without any message.
      if (currentVersion.compareTo(newVersion) == -1) {
        if (updaterApp.exists()) {
          if (askCallUpdater(newAppVersion)) {
            callUpdater(updaterApp, jarFilePath);
          }
        } else {
          showErrorDialog(HGBaseText.getText(MSGKEY_UPDATER_APP_NOT_FOUND));
        }
      }
    }
  }

  /**
   * Calls updater-application to install given <CODE>downloadedFileName</CODE>
   * as a parameter with following arguments:<ol>
   *   <li><CODE>downloadedFileName</CODE> = full path and name to
   *      the new (unzipped)file</li>
   *   <li><CODE>getAppFolder</CODE> = The current application's folder</li>
   *   <li><CODE>getLanguage</CODE> = The language id to be set for the uodated
   *   application</li>
   *   <li><CODE>getCurrentJarFileName</CODE>= The new Jar-file name of the
   *   updated application</li>
   * </ol>.
   *
   * @param updaterApp Full path and file name of the updater-application.
   * @param downloadedFileName Downloaded file name including full path as a
   * String or null if on error.
   */
  protected void callUpdater(File updaterApp, String downloadedFileName) {
    // The argument order is fixed: downloaded file, application folder, language, then jar name,
    // joined by single spaces into one string.
    String params = downloadedFileName + " " +
                    getAppFolder() + " " +
                    HGBaseText.getLanguage() + " " +
                    getCurrentJarFileName();
    if (!HGBaseTools.startJARApp(updaterApp, params, false)) {
      showErrorDialog(HGBaseText.getText(MSGKEY_CALL_UPDATER_ERROR));
    } else {
      // Ends the whole VM once the updater has started. Code after a successful call to this
      // method never runs, and control returns to the caller only after the error dialog for a
      // failed start.
      System.exit(0);
    }
  }

  /**
   * Ask the user to confirm installing the new application version.
   *
   * @param newVersion New application version to be installed.
   * @return True if user confirms "Install" (=install) otherwise return false.
   */
  private boolean askCallUpdater(String newVersion) {
    int answer =
      HGBaseDialog.showConfirmDialog(HGBaseFrame.getInstance(),
                                     HGBaseText.getText(MSGKEY_INSTALLNEWVERSION,
                                                        newVersion),
                                     HGBaseText.getText(MSGKEY_INSTALLNEWVERSIONTITLE));
    // Any answer other than yes, including closing the dialog, declines.
    if (answer == JOptionPane.YES_OPTION) {
      return true;
    }
    return false;
  }

  /**
   * Returns absolute path of the folder containing current application.
   *
   * @return Absolute path of the folder containing current application.
   */
  private String getAppFolder() {
    // Null when getExecutionFile finds no file.
    File jarFile = HGBaseFileTools.getExecutionFile(new HGBaseUpdate());
    return jarFile != null ? jarFile.getParent() : null;
  }

  /**
   * Returns the path of the application-updater application.
   *
   * @param updateFolder Folder containing updater-application
   *
   * @return Absolute path to the updater-application.
   */
  private File getUpdaterApp(File updateFolder) {
    String updaterApp = HGBaseSettings.get(SETTINGKEY_UPDATER_APP,
                                           DEFAULT_UPDATER_APP);
    // The updater sits inside the update folder under the name from settings, default
    // HGBaseUpdater.jar. Downloading and launching both use this path.
    return new File(updateFolder.getAbsoluteFile(), updaterApp);
  }

  /**
   * Creates, returns or returns <code>null</code> the path of the application
   * {@link #DEFAULT_UPDATE_FOLDER update folder}.
   *
   * @param create True if the folder should be created in needed, if no
   * folder already exists.
   * @return Path to the application&quot;s update folder.
   */
  private File getUpdateFolder(boolean create) {
    File updateFolder = null;
    // A relative name such as the default .update is resolved against the working directory, not
    // the application folder.
    String updateFolderName = HGBaseSettings.get(SETTINGKEY_UPDATE_FOLDER,
                                                 DEFAULT_UPDATE_FOLDER);
    updateFolder = new File(updateFolderName);
    // An existing plain file with that name gives null whether or not create is set.
    if (updateFolder.isFile()) { // should be a folder and not a file
      updateFolder = null;
    } else {
      if (!updateFolder.exists()) { // folder does not exist....
        if (create) { // ...create it an return it or return null on an error
          // mkdirs also creates missing parent folders; any failure gives null.
          if (!updateFolder.mkdirs()) updateFolder = null;
        } else { // just return if not created
          updateFolder = null;
        }
      }
    }
    return updateFolder;
  }

  /**
   * Searches for entry specified by <CODE>entryName</CODE> inside zip/jar
   * <CODE>filePath</CODE> and returns its <VAR>appVersion</VAR> found.
   *
   * @param jarFilePath The path and file name of the zip/jar file-
   * @param entryName The entry to be searched for inside jar-file
   * @return The version read or null
   */
  private String getNewAppVersion(String jarFilePath, String entryName) {
    // Returns null when the jar cannot be opened or read, or has no such entry;
    // handleJarFileInstallation then does nothing.
    String newVersion = null;
    JarFile file = null;
    try {
      file = new JarFile(jarFilePath);
      // Jar entry names have no leading slash, so a name given as /settings.xml is looked up as
      // settings.xml.
      if (entryName.startsWith("/")) {
        entryName = entryName.substring(1);
      }
      ZipEntry settingsEntry = file.getEntry(entryName);
      if (settingsEntry != null) {
        InputStream inputStream = file.getInputStream(settingsEntry);
        try {
          IntBooleanStringMap settings = new IntBooleanStringMap();
          // Reads the same appVersion key that getCurrentAppVersion takes from the running
          // application's settings.
          settings.fromFile(inputStream, "settings", "set", "name", "value");
          newVersion = settings.get("appVersion");
        } finally {
          HGBaseFileTools.closeStream(inputStream);
        }
      }
    } catch (IOException e) {
      HGBaseLog.logError(e.getMessage());
    } finally {
      HGBaseFileTools.closeZipFile(file, true);
    }
    return newVersion;
  }

  /**
   * Returns absolute path to the new jar file in the provided update folder.
   *
   * @param updateFolder Update folder to be used
   *
   * @return Jar-file path
   */
  private String getJarFilePath(File updateFolder) {
    return new File(updateFolder, getCurrentJarFileName()).getAbsolutePath();
  }

  /**
   * Returns absolute path of file downloaded from given URL <CODE>updateUrl
   * </CODE>.
   *
   * @param updateFolder The update folder to use for download.
   * @param updateUrl URL pointing to the file or folder to be downloaded.
   *
   * @return Path and file name to be used to download given URL.
   */
  private String getTargetFilePath(File updateFolder, String updateUrl) {
    try {
      // Only the URL path is used, so a query string does not end up in the file name.
      String targetFileName = new File(new URL(updateUrl).getPath()).getName();
      return new File(updateFolder, targetFileName).getAbsolutePath();
    } catch (MalformedURLException e) {}
    return null;
  }

  /**
   * Returns the folder inside the update folder to extract ZIP files into,
   * named like the current application file without extension.
   *
   * @param updateFolder Update folder to be used
   *
   * @return Folder to extract ZIP files into
   */
  private File getZipExtractFolder(File updateFolder) {
    // When running from app.jar this gives <update folder>/app. Download and installation both
    // derive the extract folder here, so they agree on it.
    String zipFileName = getCurrentJarFileName(false);
    return new File(updateFolder, zipFileName);
  }

  /**
   * Returns file name of current application without path.
   *
   * @return File name of the current application or null
   */
  private String getCurrentJarFileName() {
    return getCurrentJarFileName(true);
  }

  /**
   * Returns file name of current application without path.
   *
   * @param withExtension <code>true</code> if file name should contain
   * extension (*.ZIP or *.JAR).
   *
   * @return File name of the current application or null
   */
  private String getCurrentJarFileName(boolean withExtension) {
    String jarFile = null;
    File newFile = HGBaseFileTools.getExecutionFile(new HGBaseUpdate());
    if (newFile != null) {
      jarFile = newFile.getName();
      // With withExtension false the extension is dropped, e.g. app.jar becomes app.
      jarFile = withExtension ? jarFile : HGBaseFileTools.getFileName(jarFile, false);
    }
    return jarFile;
  }
}
