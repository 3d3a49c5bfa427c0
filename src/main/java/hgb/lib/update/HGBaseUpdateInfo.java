package hgb.lib.update;

/**
 * Class to store HGBaseUpdater information.
 */
public class HGBaseUpdateInfo {

  /**
   * Version available for update
   */
  protected String updateVersion = "";
  /**
   * URL to download the new application version from, used if no updater
   * and update URL are given.
   */
  protected String downloadUrl = "";
  /**
   * The updater sub-application used to download and install a new version
   * of the entire applicatin off an update JAR file (see updateurl)
   */
  protected String updaterAppUrl = "";
  /**
   * The URL tousde to download a new version of the application (jar) file.
   */
  protected String updateUrl = "";

}
