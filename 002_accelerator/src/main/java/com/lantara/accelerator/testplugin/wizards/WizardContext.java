/*
 * Holds the wizard's state: the workspace, a TestProjectGenerator created along with the context,
 * and the last properties-file path that was accepted. setPropertiesFile checks a path and loads
 * it into the generator. The generator's Config then backs getConfig and isReadyToGenerate. The
 * file and directory checks only test the filesystem and change no state.
 */
package com.lantara.accelerator.testplugin.wizards;

import com.lantara.accelerator.api.TestProjectGenerator;
import com.lantara.accelerator.api.ValidationResult;
import com.lantara.accelerator.core.Config;
import com.lantara.accelerator.plugin.common.RSWorkspace;

import java.io.File;
import java.io.IOException;
import java.util.logging.Logger;

public class WizardContext {

  private static Logger logger = Logger.getLogger(WizardContext.class.getName());

  /**
   * This object is used to generate the test project.
   */
  private TestProjectGenerator tpg;

  /**
   * This is the file from which property values would be loaded.
   */
  private String propertiesFile;

  /**
   * Workspace
   */
  private RSWorkspace workspace;

  public WizardContext(RSWorkspace workspace) {
    this.workspace = workspace;
    tpg = new TestProjectGenerator();
  }

  public RSWorkspace getWorkspace() {
    return workspace;
  }

  /**
   * True once setPropertiesFile has accepted a non-empty path, even if loading that file then
   * failed with an IOException.
   */
  public boolean isInitializedFromPropertiesFile() {
    if ((propertiesFile != null) && (propertiesFile.isEmpty() == false)) {
      return true;
    }

    return false;

  }

  /**
   * Null and empty paths are rejected, and a non-null path must name something that exists and is
   * not a directory.
   */
  public boolean isPropertiesFileValid(String file) {
    boolean valid = ((file != null) && (file.isEmpty() == false));
    if (file != null) {
      File f = new File(file);
      // The file has to exist and must not be a directory
      if ((f.exists() == false) || (f.isDirectory())) {
        valid = false;
      }
    }
    return valid;
  }

  public boolean isValidDir(String dir) {
    // Uses the same checks as isPropertiesFileValid, except that the path must be an existing
    // directory.
    boolean valid = ((dir != null) && (dir.isEmpty() == false));
    if (dir != null) {
      File f = new File(dir);
      // The directory has to exist
      if ((f.exists() == false) || (!f.isDirectory())) {
        valid = false;
      }
    }
    return valid;
  }

  public Config getConfig() {
    return tpg.getConfig();
  }

  public TestProjectGenerator getTPG() {
    return tpg;
  }

  public String getPropertiesFile() {
    return propertiesFile;
  }

  /**
   * Only an ERROR result blocks generation, so warnings still count as ready. A null Config gives
   * false, and a blocking result is printed to standard output.
   */
  public boolean isReadyToGenerate() {
    boolean isReady = false;

    if (getConfig() != null) {
      ValidationResult result = getConfig().validate();

      if (result.getResultType() != ValidationResult.ValidationResultType.ERROR) {
        isReady = true;
      }

      if (isReady == false) {
        System.out.println("Result = " + result);
      }
    }

    return isReady;

  }

  /**
   * An invalid path leaves the stored path unchanged and resets the generator with null instead.
   * An IOException while loading a valid path is logged and makes the method return null.
   */
  public ValidationResult setPropertiesFile(String propertiesFile) {
    ValidationResult result = null;

    if (isPropertiesFileValid(propertiesFile)) {
      this.propertiesFile = propertiesFile;

      try {
        result = tpg.setProperties(propertiesFile);
      } catch (IOException e) {
        logInfo("Properties file IOException: " + e.getLocalizedMessage());
      }
    } else {
      logInfo("Properties file " + propertiesFile + " does not exist");

      try {
        // Set the context with empty config object
        result = tpg.setProperties(null);
      } catch (IOException e) {
        // An IOException from the null reset is ignored, and null is returned.
        ;
      }
    }

    return result;
  }

  /**
   * Logs an info message.
   */
  void logInfo(String msg) {
    logger.info(msg);
  }

  /**
   * Logs a warning message.
   */
  void logWarning(String msg) {
    logger.warning(msg);
  }

  /**
   * Logs an error message.
   */
  void logError(String msg) {
    logger.severe(msg);
  }

}
