/*
 * Models one workspace project and, for rule and decision projects, fills itself from XML files
 * under the workspace root. initialize reads the .ruleproject file for XOM path dependencies and
 * the operation and source folder names, and for classic rule projects also reads the parameters.
 * Decision projects then read their operation folder: .dop files become DecisionOperation objects
 * with parameters taken from variable set files, and .dep files become DeploymentConfiguration
 * objects that link those operations. Variable sets are cached per project and may be stored on
 * the project that an href names. getAllJavaDependencies follows rule dependencies through
 * RSWorkspace, so it needs every project initialized first.
 */
package com.lantara.accelerator.plugin.common;

import com.lantara.accelerator.core.Param;
import com.lantara.accelerator.core.RuleParam;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.core.resources.IProject;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.Namespace;
import org.jdom2.input.SAXBuilder;

public class RSProject
{
   public enum ProjectType
   {
      JAVA, CLASSIC_RULE, DECISION
   } 

   private String name;

   private ProjectType projectType;

   /**
    * Kept only so getProject can return it; the files here are read by paths built from the
    * workspace root and name.
    */
   private IProject project;

   /**
    * Filled only for CLASSIC_RULE projects, from the .ruleproject parameters. Decision projects
    * keep their parameters on each operation instead.
    */
   private List<RuleParam> ruleParams = new ArrayList<RuleParam>();

   /**
    * Names taken from RULE_PROJECT path entries; repeats are kept because addRuleDependency does
    * not check for them.
    */
   private List<String> ruleDependencies = new ArrayList<String>();

   private List<String> javaDependencies = new ArrayList<String>();

   /**
    * Jar paths from path entries without a kind, after the file: or platform: prefix is resolved
    * in fetchDependencies.
    */
   private List<String> jarDependencies = new ArrayList<String>();

   private List<String> xsdDependencies = new ArrayList<String>();

   private List<DecisionOperation> operations = new ArrayList<DecisionOperation>();

   private List<DeploymentConfiguration> deploymentConfigurations= new ArrayList<DeploymentConfiguration>();

   /**
    * Cache of variable sets, searched case-insensitively by getRuleVarSet. It may hold sets loaded
    * for operations of other projects whose hrefs name this one.
    */
   private List<RuleVariableSet> ruleVarSets = new ArrayList<RuleVariableSet>();

   private String operationFolderName;

   private String sourceFolderName;

   /**
    * Built once and shared by all instances; every XML parse in this class goes through it.
    */
   private static SAXBuilder saxBuilder = createSaxBuilder();

   // Parser that does not load external entities or DTDs
   private static SAXBuilder createSaxBuilder()
   {
      SAXBuilder builder = new SAXBuilder();
      builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
      builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      return builder;
   }

   public RSProject(String name, ProjectType projectType, IProject project)
   {
      this.name = name;
      this.projectType = projectType;
      this.project = project;
   }

   public String getName()
   {
      return name;
   }

   public void setName(String name)
   {
      this.name = name;
   }

   public ProjectType getProjectType()
   {
      return projectType;
   }

   public void setProjectType(ProjectType projectType)
   {
      this.projectType = projectType;
   }

   public IProject getProject()
   {
      return project;
   }

   public List<RuleParam> getRuleParams()
   {
      return ruleParams;
   }

   /**
    * A null direction becomes Param.IN. Parameters with the same name are not merged.
    */
   public void addRuleParam(String name, String type, String verbalization, String direction)
   {
      if (direction == null)
         direction = Param.IN;

      RuleParam rp = new RuleParam(name, type, verbalization);
      rp.setDirn(direction);

      this.ruleParams.add(rp);
   }

   public List<String> getRuleDependencies()
   {
      return ruleDependencies;
   }

   public void addRuleDependency(String dep)
   {
      ruleDependencies.add(dep);
   }

   public List<String> getJavaDependencies()
   {
      return javaDependencies;
   }

   public Set<String> getAllJavaDependencies(RSWorkspace workspace)
   {
      return getAllJavaDependencies(workspace, new HashSet<String>());
   }

   /**
    * The visited set is shared across all branches, so a project reached by two paths contributes
    * only once. For example, if A has [x] and depends on B with [y], and B depends back on A, the
    * result is {x, y}.
    */
   private Set<String> getAllJavaDependencies(RSWorkspace workspace, Set<String> visited)
   {
      // TreeSet sorts the names and drops repeats that several projects share.
      Set<String> dependencies= new TreeSet<>(javaDependencies);
      
      // Each rule dependency is followed recursively, and a project already visited is not
      // followed again, so a cycle ends. Names with no matching project are skipped.
      visited.add(name);
      for (String proj: getRuleDependencies())
      {
         RSProject dependentProject= workspace.getProject(proj);
         if (dependentProject != null && !visited.contains(proj))
            dependencies.addAll(dependentProject.getAllJavaDependencies(workspace, visited));
      }
      
      return dependencies;
   }

   /**
    * Keeps first-seen order and ignores a name that is already present.
    */
   public void addJavaDependency(String dep)
   {
      if (!javaDependencies.contains(dep))
         javaDependencies.add(dep);
   }

   public List<String> getJarDependencies()
   {
      return jarDependencies;
   }

   public void addJarDependency(String dep)
   {
      if (!jarDependencies.contains(dep))
         jarDependencies.add(dep);
   }

   public List<String> getXsdDependencies()
   {
      return xsdDependencies;
   }

   public void addXsdDependency(String dep)
   {
      if (!xsdDependencies.contains(dep))
         xsdDependencies.add(dep);
   }

   public String getOperationFolderName()
   {
      return operationFolderName;
   }

   public void setOperationFolderName(String operationFolderName)
   {
      this.operationFolderName = operationFolderName;
   }

   public String getSourceFolderName()
   {
      return sourceFolderName;
   }

   public void setSourceFolderName(String sourceFolderName)
   {
      this.sourceFolderName = sourceFolderName;
   }

   public List<DecisionOperation> getOperations()
   {
      return operations;
   }

   /**
    * Matches names exactly, case included, and returns the first hit or null.
    * findDecisionOperation does the same lookup ignoring case.
    */
   public DecisionOperation getOperation(String name)
   {
      DecisionOperation rtn= null;
      
      for (DecisionOperation dop: this.operations)
      {
         if (dop.getName() != null && dop.getName().equals(name))
         {
            rtn= dop;
            break;
         }
      }
      
      return rtn;
   }

   public void addOperation(DecisionOperation dop)
   {
      // DecisionOperation defines no equals, so this only stops the same object being added twice.
      // Two operations that share a name both stay.
      if (!operations.contains(dop))
         operations.add(dop);
   }

   public List<DeploymentConfiguration> getDeploymentConfigurations()
   {
      return deploymentConfigurations;
   }

   public void setDeploymentConfigurations(List<DeploymentConfiguration> deploymentConfigurations)
   {
      this.deploymentConfigurations= deploymentConfigurations;
   }

   public List<RuleVariableSet> getRuleVarSets()
   {
      return ruleVarSets;
   }

   public void addRuleVarSet(RuleVariableSet ruleVarSet)
   {
      ruleVarSets.add(ruleVarSet);
   }

   /**
    * Compares names ignoring case and returns the first match, or null if none matches.
    */
   public RuleVariableSet getRuleVarSet(String name)
   {
      RuleVariableSet rtn = null;

      for (RuleVariableSet rvs : ruleVarSets)
      {
         if (rvs.getName().equalsIgnoreCase(name))
         {
            rtn = rvs;
            break;
         }
      }

      return rtn;
   }

   public void initialize(RSWorkspace workspace)
   {
      // Java projects return at once and keep empty lists. RSWorkspace calls this only after all
      // projects are added, so getProject can find any project referenced here.
      if (getProjectType() == ProjectType.DECISION || getProjectType() == ProjectType.CLASSIC_RULE)
         initializeRuleProject(workspace);
   }

   private void initializeRuleProject(RSWorkspace workspace)
   {
      String workspaceDir = workspace.getRootDirStr();
      String ruleProjectDirStr = workspaceDir + "/" + name;
      File ruleFile = new File(ruleProjectDirStr + "/.ruleproject");
      // A project without a .ruleproject file is left with no dependencies, folders or operations.
      if (!ruleFile.isFile())
         return;

      try
      {
         Document doc = saxBuilder.build(ruleFile);

         if (doc == null)
            return;

         Element root = doc.getRootElement();

         if (root == null)
            return;

         // Dependencies are read before the folder loop; a failure inside fetchDependencies is
         // caught there and does not stop the steps below.
         fetchDependencies(root, workspaceDir);

         // The folder type is held in the xsi:type attribute, so it must be read in the XML Schema
         // instance namespace.
         Namespace ns = Namespace.getNamespace("http://www.w3.org/2001/XMLSchema-instance");

			List<Element> modelFolderTags = root.getChildren("modelFolders");

			// If several folders share a type, the last one read sets the name.
			for (Element mfTag : modelFolderTags)
			{
				String xsiType = mfTag.getAttributeValue("type", ns);

				if (xsiType != null && xsiType.equals("com.ibm.rules.studio.model.decisionservice:OperationFolder"))
				{
					String opFolder = mfTag.getChildText("name");

					if (opFolder != null)
						this.setOperationFolderName(opFolder);
				}

				if (xsiType != null && xsiType.equals("ilog.rules.studio.model.base:SourceFolder"))
				{
					String folder = mfTag.getChildText("name");

					if (folder != null)
						this.setSourceFolderName(folder);
				}
			}

			if (getProjectType() == ProjectType.CLASSIC_RULE)
			{
				List<Element> parameterTags = root.getChildren("parameters");

				if (parameterTags != null)
				{
					for (Element parameterTag : parameterTags)
					{
						String name = parameterTag.getAttributeValue("name");
						String type = parameterTag.getAttributeValue("type");
						String verbalization = parameterTag.getAttributeValue("verbalization");
						String dirn = parameterTag.getAttributeValue("direction");
						addRuleParam(name, type, verbalization, dirn);
					}
				}
			}

			// Must run after the folder loop because it builds its path from operationFolderName.
			if (getProjectType() == ProjectType.DECISION)
				initializeOperations(workspace);
		}
		catch (JDOMException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	private void initializeOperations(RSWorkspace workspace)
	{
		String workspaceDir = workspace.getRootDirStr();
		// When no operation folder was found, the name part here is "null", and that path is
		// checked as it stands.
		String opsDirStr = workspaceDir + "/" + name + "/" + this.getOperationFolderName();
		File opsDir = new File(opsDirStr);

		if (!opsDir.isDirectory())
			return;

		try
		{
			// listFiles gives no set order, and a .dep file links only operations already read
			// from .dop files, so the .dep files are sorted behind all the others.
			File[] opsFiles = opsDir.listFiles();
			// The key is a Boolean, and false sorts before true, so every non-.dep file comes
			// first.
			Arrays.sort(opsFiles, Comparator.comparing((File f) -> f.getName().endsWith(".dep")));
			for (File opsFile : opsFiles)
			{
				// Only .dop and .dep files are read; any other file in the folder is skipped.
				if (!opsFile.getName().endsWith(".dop") && !opsFile.getName().endsWith(".dep"))
					continue;

				Document doc = saxBuilder.build(opsFile);

				if (doc == null)
					continue;

				Element root = doc.getRootElement();

				if (root == null)
					continue;

				if (opsFile.getName().endsWith(".dop"))
				{
					// The operation name comes from a child element and the ruleset name from an
					// attribute of the root.
					String opName = root.getChildText("name");
					String rulesetName = root.getAttributeValue("rulesetName");
					DecisionOperation dop = new DecisionOperation(opName, rulesetName);
					this.addOperation(dop);

					List<Element> refVarsTags = root.getChildren("referencedVariables");
					if (refVarsTags != null)
					{
						for (Element tag : refVarsTags)
						{
							String varname = tag.getAttributeValue("variableName");
							String dirn = tag.getAttributeValue("direction");
							Element variableSetChild = tag.getChild("variableSet");
							String href = variableSetChild.getAttributeValue("href");
							// For example, "../Loan%20Vars/vars/loan.var#x" loses "#x" and decodes
							// to "../Loan Vars/vars/loan.var". That gives project "Loan Vars" and
							// set name "loan".
							String hrefProjPart = decode(href.split("#")[0]);
							String projectName = getProjectNameFromHref(hrefProjPart);
							String rvsName = getVariableSetNameFromHref(hrefProjPart);
							RSProject refProject = workspace.getProject(projectName);
							if (refProject == null)
								// Use self if pointer in .dop specifies a project
								// that doesn't exist
								refProject = this;

							// The href is relative to the operation folder. The set is stored on
							// the project the href names, or on this one when that project is
							// unknown. A set that cannot be read, or a variable it lacks, leaves the
							// parameter out.
							RuleVariableSet ruleVariableSet = refProject.loadOrFetchVariable(opsDirStr + "/" + hrefProjPart, rvsName);
							RuleVariable ruleVariable = ruleVariableSet == null ? null : ruleVariableSet.getVar(varname);
							if (ruleVariable != null)
								dop.addRuleParam(ruleVariable, dirn);
						}
					}
				}

				else if (opsFile.getName().endsWith(".dep"))
				{
					String depName = root.getChildText("name");
					String ruleAppName = root.getAttributeValue("ruleAppName");

					DeploymentConfiguration dep = new DeploymentConfiguration(depName, ruleAppName);

					List<Element> ops = root.getChildren("operations");
					if (ops != null)
					{
						for (Element op : ops)
						{
							String opName = op.getAttributeValue("operationName");
							// Strips a trailing ".dop" by cutting four characters, so
							// "approve.dop" becomes "approve".
							if (opName != null && opName.endsWith(".dop"))
								opName = opName.substring(0, opName.length() - 4);

							// Matching ignores case. An unmatched name is dropped without notice,
							// so it only finds operations from .dop files already read because of
							// the sort above.
							DecisionOperation dop = findDecisionOperation(opName);
							if (dop != null)
								dep.addDecisionOperation(dop);
						}
					}

					// Each .dep file read adds a configuration, even one with no matched
					// operations.
					this.deploymentConfigurations.add(dep);
				}
			}
		}
		catch (JDOMException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (RuntimeException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Returns the first operation whose name matches ignoring case, or null. A null argument finds
	 * nothing.
	 */
	public DecisionOperation findDecisionOperation(String name)
	{
		DecisionOperation found = null;

		for (DecisionOperation dop : operations)
		{
			if (dop.getName() != null && dop.getName().equalsIgnoreCase(name))
			{
				found = dop;
				break;
			}
		}

		return found;
	}

	/**
	 * Same lookup as findDecisionOperation, over the deployment configurations.
	 */
	public DeploymentConfiguration findDeploymentConfiguration(String name)
	{
		DeploymentConfiguration found = null;

		for (DeploymentConfiguration dep : deploymentConfigurations)
		{
			if (dep.getName() != null && dep.getName().equalsIgnoreCase(name))
			{
				found = dep;
				break;
			}
		}

		return found;
	}

	private String decode(String str)
	{
		try
		{
			// URLDecoder also turns "+" into a space.
			str = URLDecoder.decode(str, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}

		// This only acts on "%20" left after decoding. For example, "%2520" decodes to "%20" and
		// then becomes a space.
		str = str.replaceAll("%20", " ");
		return str;
	}

	// First path segment that is not a relative ".." step
	private String getProjectNameFromHref(String href)
	{
		// A segment is skipped if it merely contains "..", such as "a..b". An href whose segments
		// all contain it, such as "../..", gives null.
		String projectName = null;
		String[] parts = href.split("/");

		if (parts != null)
		{
			for (String part : parts)
			{
				if (!part.contains(".."))
				{
					projectName = part;
					break;
				}
			}
		}

		return projectName;
	}

	/**
	 * Takes the last path segment without its extension; for example, "../P/vars/loan.var" gives
	 * "loan".
	 */
	private String getVariableSetNameFromHref(String href)
	{
		String varSetName = null;
		String[] parts = href.split("/");

		if (parts != null)
			varSetName = removeExtension(parts[parts.length - 1]);

		return varSetName;
	}

	public static String removeExtension(String name)
	{
		// A name with no dot, or whose only dot is at position 0, is returned unchanged. For
		// example, "vars" and ".hidden" stay as they are, and "a.b.var" becomes "a.b".
		int lastPeriodPos = name.lastIndexOf('.');

		if (lastPeriodPos <= 0)
			return name;

		name = name.substring(0, lastPeriodPos);
		return name;
	}

	/**
	 * Reads only the first paths element whose pathID is "XOM". Of its entries, only those whose
	 * xsi:type contains SystemXOMPathEntry or DynamicXOMPathEntry are used, and the kind sends
	 * each one to the XSD, Java project, rule project or jar list.
	 */
	private void fetchDependencies(Element root, String workspaceDir)
	{
		try
		{
			if (root == null)
				return;

			List<Element> pathTags = root.getChildren("paths");

			if (pathTags == null)
				return;

			Element xomTag = null;

			for (Element pTag : pathTags)
			{
				String pathID = pTag.getAttributeValue("pathID");

				if (pathID != null && pathID.equals("XOM"))
				{
					xomTag = pTag;
					break;
				}
			}

			if (xomTag == null)
				return;

			List<Element> entryTags = xomTag.getChildren("entries");

			if (entryTags == null)
				return;

			Namespace ns = Namespace.getNamespace("http://www.w3.org/2001/XMLSchema-instance");

			for (Element eTag : entryTags)
			{
				String xsiType = eTag.getAttributeValue("type", ns);
				String kind = eTag.getAttributeValue("kind");
				String url = eTag.getAttributeValue("url");

				if (xsiType != null
						&& (xsiType.contains("SystemXOMPathEntry") || xsiType.contains("DynamicXOMPathEntry")))
				{
					if (url != null)
					{
						// "file:/opt/lib/a.jar" becomes "/opt/lib/a.jar". "platform:/P/lib/a.jar"
						// becomes the workspace root followed by "/P/lib/a.jar".
						if (url.startsWith("file:"))
							url = url.substring(5);
						else if (url.startsWith("platform:"))
							url = workspaceDir + url.substring(9);
					}

					if (kind != null && kind.equals("XSD") && url != null)
					{
						addXsdDependency(url);
					}

					if (kind != null && kind.equals("JAVA_PROJECT"))
					{
						String name = eTag.getAttributeValue("name");
						addJavaDependency(name);
					}

					if (kind != null && kind.equals("RULE_PROJECT"))
					{
						String name = eTag.getAttributeValue("name");
						addRuleDependency(name);
					}

					// Entries without a kind count as jars only when the resolved URL ends in
					// ".jar".
					if (kind == null && url != null && url.endsWith(".jar"))
						addJarDependency(url);
				}
			}
		}
		catch (Exception e)
		{
			// Any exception ends reading the remaining entries, but initializeRuleProject goes on
			// to the folders.
			e.printStackTrace();
		}
	}

	private RuleVariableSet loadOrFetchVariable(String varFileName, String variableSetName)
	{
		// The cache is checked first, so each variable set file is parsed at most once per
		// project, however many operations refer to it.
		RuleVariableSet ruleVariableSet = getRuleVarSet(variableSetName);

		if (ruleVariableSet != null)
			return ruleVariableSet;

		File varFile = new File(varFileName);

		if (!varFile.isFile())
			return null;

		Document doc = null;

		try
		{
			doc = saxBuilder.build(varFile);
		}
		catch (JDOMException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		if (doc == null)
			return null;

		Element root = doc.getRootElement();

		if (root == null)
			return null;

		String name = root.getChildText("name");
		String uuid = root.getChildText("uuid");

		// The cache lookup ignores case, but this check does not. A file whose name element
		// differs from the name derived from the href throws, and initializeOperations catches
		// that.
		if (!name.equals(variableSetName))
			throw new RuntimeException("Name mismatch: Expected " + name);

		ruleVariableSet = new RuleVariableSet(name, uuid);
		addRuleVarSet(ruleVariableSet);

		List<Element> varsTags = root.getChildren("variables");
		if (varsTags != null)
		{
			for (Element tag : varsTags)
			{
				String varname = tag.getAttributeValue("name");
				String type = tag.getAttributeValue("type");
				String verbalization = tag.getAttributeValue("verbalization");
				ruleVariableSet.addVar(varname, type, verbalization);
			}
		}

		return ruleVariableSet;
	}

	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder();
		builder.append("Project [");
		if (name != null)
		{
			builder.append("name=");
			builder.append(name);
			builder.append(", ");
		}
		if (projectType != null)
		{
			builder.append("projectType=");
			builder.append(projectType);
			builder.append(", ");
		}
		if (ruleParams != null)
		{
			builder.append("ruleParams=");
			// Every list in this method is cut to its first ten items, with Math.min keeping
			// subList in range.
			builder.append(ruleParams.subList(0, Math.min(ruleParams.size(), 10)));
			builder.append(", ");
		}
		if (ruleDependencies != null)
		{
			builder.append("ruleDependencies=");
			builder.append(ruleDependencies.subList(0, Math.min(ruleDependencies.size(), 10)));
			builder.append(", ");
		}
		if (javaDependencies != null)
		{
			builder.append("javaDependencies=");
			builder.append(javaDependencies.subList(0, Math.min(javaDependencies.size(), 10)));
			builder.append(", ");
		}
		if (jarDependencies != null)
		{
			builder.append("jarDependencies=");
			builder.append(jarDependencies.subList(0, Math.min(jarDependencies.size(), 10)));
			builder.append(", ");
		}
		if (xsdDependencies != null)
		{
			builder.append("xsdDependencies=");
			builder.append(xsdDependencies.subList(0, Math.min(xsdDependencies.size(), 10)));
			builder.append(", ");
		}
		if (operations != null)
		{
			builder.append("operations=");
			builder.append(operations.subList(0, Math.min(operations.size(), 10)));
			builder.append(", ");
		}
		if (ruleVarSets != null)
		{
			builder.append("ruleVarSets=");
			builder.append(ruleVarSets.subList(0, Math.min(ruleVarSets.size(), 10)));
			builder.append(", ");
		}
		if (operationFolderName != null)
		{
			builder.append("operationFolderName=");
			builder.append(operationFolderName);
			builder.append(", ");
		}
		if (sourceFolderName != null)
		{
			builder.append("sourceFolderName=");
			builder.append(sourceFolderName);
		}
		builder.append("]");
		return builder.toString();
	}

}
