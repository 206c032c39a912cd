/*
 * Static helpers for the test-project wizard: they build wrapping grey labels and separator lines
 * in SWT grid layouts, trim rule-project names down to a root, and query the Eclipse workspace for
 * projects by nature id. getUtestProjectName chains these helpers. It collects the rule projects
 * and picks the one the fewest projects reference. It then strips that project's rules suffix and
 * builds a test-project name that copies the original's separator and letter case. Workspace
 * lookups catch CoreException and either skip the project or return false.
 */
package com.lantara.accelerator.testplugin.wizards;

import com.lantara.accelerator.core.Config;
import com.lantara.accelerator.plugin.common.RSProject;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class Util {

  /**
   * Creates a dark-grey wrapping label that fills its row horizontally and spans hSpan columns and
   * vSpan rows of the parent's grid layout.
   */
  public static Label addLabel(Composite composite, String msg, int hSpan, int vSpan) {
    Label label = new Label(composite, SWT.WRAP);
    label.setForeground(composite.getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY));
    GridData gd = new GridData(GridData.FILL_HORIZONTAL);
    gd.verticalSpan = vSpan;
    gd.horizontalSpan = hSpan;
    // Gives the wrapping label a preferred width, so long messages break onto new lines instead of
    // widening the grid to the full text length.
    gd.widthHint = 300;
    label.setText(msg);
    label.setLayoutData(gd);
    return label;
  }

  public static void drawLine(Composite composite, int hSpan) {
    // A horizontal separator that fills its row across hSpan grid columns.
    Label line = new Label(composite, SWT.HORIZONTAL | SWT.SEPARATOR | SWT.SHADOW_OUT);
    GridData gd = new GridData(GridData.FILL_HORIZONTAL);
    gd.horizontalSpan = hSpan;
    line.setLayoutData(gd);
  }

  /**
   * Splits on each run of hyphens or underscores, so "a--b_c" gives [a, b, c]; a null name gives
   * null rather than an empty array.
   */
  public static String[] splitName(String name) {
    String[] rtn = null;
    if (name != null) {
      rtn = name.split("[-_]+");
    }
    return rtn;
  }

  public static String getRoot(String name) {
    // Null or empty names are treated as "default", so the result is never null.
    if (name == null || name.length() == 0) {
      name = "default";
    }
    String root = name;
    // The hyphenated suffixes are tried first, so "loan-rules" loses the hyphen too and becomes
    // "loan". Only the first matching suffix is removed, so "MyRules" becomes "My".
    String[] suffixes = { "-rules", "-Rules", "rules", "Rules" };
    Search: for (String suffix : suffixes) {
      if (name.endsWith(suffix)) {
        root = name.substring(0, name.length() - suffix.length());
        break Search;
      }
    }

    return root.trim();
  }

  /**
   * Only the length of root is used: the characters of name beyond that many are returned, and
   * name is not compared with root. A name no longer than root gives an empty string.
   */
  public static String removeRoot(String name, String root) {
    String remaining = "";

    if (name.length() > root.length()) {
      remaining = name.substring(root.length(), name.length());
    }
    return remaining;
  }

  /**
   * Returns each workspace project that carries the given nature id. A project whose nature check
   * throws is printed to stderr and left out, and the rest are still returned.
   */
  static List<IProject> getProjects(String nature) {
    List<IProject> projects = new ArrayList<IProject>();

    IWorkspaceRoot workspaceRoot = ResourcesPlugin.getWorkspace().getRoot();
    for (IProject p : workspaceRoot.getProjects()) {
      try {
        if (p.hasNature(nature)) {
          projects.add(p);
        }
      } catch (CoreException e) {
        e.printStackTrace();
      }
    }
    return projects;
  }

  static List<IProject> getJavaProjects() {
    return getProjects("org.eclipse.jdt.core.javanature");
  }

  static List<IProject> getRuleProjects() {
    return getProjects("ilog.rules.studio.model.ruleNature");
  }

  /**
   * Like isRuleProject and isJavaProject below, a CoreException from the nature check is printed
   * and yields false.
   */
  public static boolean isDecisionRuleProject(IProject project) {
    boolean rtn = false;
    try {
      rtn = project.hasNature("ilog.rules.studio.model.operationProject");
    } catch (CoreException e) {
      e.printStackTrace();
    }
    return rtn;
  }

  public static boolean isRuleProject(IProject project) {
    boolean rtn = false;
    try {
      rtn = project.hasNature("ilog.rules.studio.model.ruleNature");
    } catch (CoreException e) {
      e.printStackTrace();
    }
    return rtn;
  }

  static boolean isJavaProject(IProject project) {
    boolean rtn = false;
    try {
      rtn = project.hasNature("org.eclipse.jdt.core.javanature");
    } catch (CoreException e) {
      e.printStackTrace();
    }
    return rtn;
  }

  /**
   * Picks the project with the fewest referencing projects. The strict comparison keeps the
   * earlier project on ties, so for counts [0, 2, 0] the first project is returned. An empty list
   * gives null.
   */
  static IProject getTopMostRuleProject(List<IProject> projects) {
    IProject top = null;
    int minRefCount = 9999999;
    for (IProject p : projects) {
      IProject[] referencingProjects = p.getReferencingProjects();
      if (referencingProjects == null || referencingProjects.length < minRefCount) {
        top = p;
        minRefCount = referencingProjects.length;
      }
    }
    return top;
  }

  /**
   * Applies the same selection as getTopMostRuleProject to the IProject wrapped by each RSProject.
   */
  static RSProject getTopMostProject(List<RSProject> projects) {
    RSProject top = null;
    int minRefCount = 9999999;
    for (RSProject p : projects) {
      IProject[] referencingProjects = p.getProject().getReferencingProjects();
      if (referencingProjects == null || referencingProjects.length < minRefCount) {
        top = p;
        minRefCount = referencingProjects.length;
      }
    }
    return top;
  }

  static List<IProject> getRuleappProjects() {
    return getProjects("ilog.rules.studio.res.ruleappNature");
  }

  static IPath getProjectPath(String projectName, Config cfg) {
    String root = cfg.getWorkSpaceName();
    // Joins the configured workspace name and the project name with a slash.
    return new Path(root + "/" + projectName);
  }

  static IProject getProject(String projectName, Config cfg) throws CoreException {
    IPath projectPath = getProjectPath(projectName, cfg);
    IWorkspace workspace = ResourcesPlugin.getWorkspace();
    // Reads the .project file under that path and looks up the workspace handle by the name
    // recorded in that file, which may differ from projectName.
    IProjectDescription description = workspace.loadProjectDescription(projectPath.append("/.project"));
    IProject project = workspace.getRoot().getProject(description.getName());
    return project;
  }

  /**
   * Any CoreException, such as a missing or unreadable .project file, counts as not existing;
   * otherwise the handle's exists() decides.
   */
  static boolean alreadyExists(String projectName, Config cfg) {
    boolean exists = false;
    try {
      IProject project = getProject(projectName, cfg);
      if (project.exists()) {
        exists = true;
      }
    } catch (CoreException e) {
      exists = false;
    }
    return exists;
  }

  static String getUtestProjectName() {
    String ruleProjName = null;
    List<IProject> ruleProjects = getRuleProjects();
    // With no rule projects, null is passed on and the generated name becomes "defaultRUnit".
    if (ruleProjects.size() > 0) {
      IProject top = getTopMostRuleProject(ruleProjects);
      ruleProjName = top.getName();
    }
    return generateUtestProjectName(ruleProjName);
  }

  static String generateUtestProjectName(String ruleProjName) {
    String root = getRoot(ruleProjName);
    // getRoot already maps null to "default"; this check covers a root that trims to empty, for
    // example " rules".
    if (root == null || root.isEmpty()) {
      root = "default";
    }
    // Without a rule project name there is no separator or case to mirror
    if (ruleProjName == null) {
      return root + "RUnit";
    }
    // A hyphen takes precedence over an underscore, which takes precedence over a space; with none
    // of these, root and "RUnit" are joined directly.
    String separator = "";
    if (ruleProjName.contains("-")) {
      separator = "-";
    } else if (ruleProjName.contains("_")) {
      separator = "_";
    } else if (ruleProjName.contains(" ")) {
      separator = " ";
    }

    // Case is copied only when the whole rule project name is in one case. "loan-rules" gives
    // "loan-runit". "LOAN-RULES" matches no suffix and so gives "LOAN-RULES-RUNIT". "MyRules"
    // stays mixed as "MyRUnit".
    boolean allCaps = false;
    boolean allLower = false;
    if (ruleProjName.toUpperCase().equals(ruleProjName)) {
      allCaps = true;
    } else if (ruleProjName.toLowerCase().equals(ruleProjName)) {
      allLower = true;
    }
    String testProj = root + separator + "RUnit";
    if (allCaps) {
      testProj = testProj.toUpperCase();
    }
    if (allLower) {
      testProj = testProj.toLowerCase();
    }
    return testProj;
  }

  /**
   * Returns the JRules installation directory derived from the
   * ILOG_EXECUTION_SERVER_HOME classpath variable, or null if that variable is not defined.
   */
  static String getJRulesHome() {
    String home = null;
    String name = "ILOG_EXECUTION_SERVER_HOME";
    IPath homePath = JavaCore.getClasspathVariable(name);
    if (homePath != null) {
      home = homePath.toPortableString();
      // A portable string uses forward slashes, so the last "/executionserver" segment and
      // everything after it are cut off: "/opt/x/executionserver" becomes "/opt/x". A path without
      // that segment is returned whole.
      int index = home.lastIndexOf("/executionserver");
      if (index >= 0) {
        home = home.substring(0, index);
      }

    }
    return home;
  }

  /**
   * Writes to standard output, not to a logger.
   */
  public static void debug(String s) {
    System.out.println(s);
  }

}
