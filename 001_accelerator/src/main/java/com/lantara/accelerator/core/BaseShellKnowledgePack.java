/*
 * Turns the validated Config into a workspace holding a parent project and a unit test project.
 * generate keeps the config in the cfg field, creates the workspace folder, unzips the template
 * projects through createJavaProjects and then fills a template root map for the FreeMarker
 * templates. updateJavaProjectFiles writes the parent .project and hands the same map to
 * updateTestProjectFiles, which adds the operation name and writes the test project sources; the
 * isGenerateParent and isGenerateTests flags gate both the unzipping and the writing.
 */
package com.lantara.accelerator.core;

import com.lantara.accelerator.api.TestProjectGenerator;
import com.lantara.accelerator.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This knowledge pack creates the parent and the unit test projects in the target workspace
 * and fills in their files from templates.
 */
public class BaseShellKnowledgePack extends AbstractKnowledgePack {
	
	/**
	 * Set only by generate; the update methods read it, so calling them before generate fails with
	 * a NullPointerException.
	 */
	protected Config cfg; // intended for simple access - since we do not care about synchronization.
	
	private static String GENERATOR = "LantaRa Generator v8.9.0";
	
	
	
	public BaseShellKnowledgePack() {
		super(Config.BASE_SHELL);
	}
	
	/**
	 * @return names of created projects.
	 */
	
	public List<String> generate(Config config){
		// Must come first: every later step reads cfg rather than the parameter.
		cfg = config;

		List<String> projectsCreated = new ArrayList<String>();
		
		// Throws a RuntimeException when the folder can neither be made nor already exists, so
		// nothing is unzipped into a missing workspace.
		FilesManager.createWorkSpace(cfg.getWorkSpaceName());
		
		projectsCreated.addAll(createJavaProjects(cfg));
		
		// updates specific required fields
		updateJavaProjectFiles(cfg.getWorkSpaceName(), cfg.getProjectName());
		
		updateAllRuleRelatedFiles(cfg.getWorkSpaceName(), cfg.getProjectName());
		
		return projectsCreated;
	}

	/**
	 * Keeps the first parameter seen for each type, in input order, and returns an empty list for
	 * null input. For example, (a:String, b:int, c:String) gives (a, b).
	 */
	private List<RuleParam> removeDuplicateDataTypes(List<RuleParam> params){
		ArrayList<RuleParam> dedupedParams = new ArrayList<RuleParam>();
		ArrayList<String> dedupedDataTypes = new ArrayList<String>();
		if(params != null){
			for(RuleParam rp:params){
				if(!dedupedDataTypes.contains(rp.getType())){
					dedupedParams.add(rp);
					dedupedDataTypes.add(rp.getType());
				}
			}
		}
		
		
		return dedupedParams;
	}
		
	
	/**
	 * Builds the template root for the rule related files.
	 * @param workSpace
	 * @param projectName
	 */
	protected void updateAllRuleRelatedFiles(String workSpace, String projectName) {
		
		String ruleproject = cfg.getRuleProjectName();
		List<String> rboProjects = cfg.getRboProjectNames();
		
		Map<String, Object> root = new HashMap<String, Object>();
		
		root.put("version", TestProjectGenerator.TPG_VERSION);
		root.put("generator", GENERATOR);
		root.put("generatedon", new Date().toString());	
		root.put("ruleprojectname", ruleproject);
		root.put("sanitizedruleprojectname", Util.sanitizeName(ruleproject));	
		root.put("rboprojectnames", rboProjects);
		// The single-name key is filled only when there is at least one name, so with an empty
		// list the templates find no "rboprojectname" entry.
		if(rboProjects.size() > 0){
			root.put("rboprojectname", rboProjects.get(0));
		}
		root.put("projectname", cfg.getProjectName());
		root.put("sanitizedprojectname", Util.sanitizeName(cfg.getProjectName()));
		root.put("ruleappname", cfg.getRuleAppName());
		// Here the rule app location is prefixed with the workspace; updateJavaProjectFiles puts
		// it under the same key without the prefix.
		root.put("res_data_path", workSpace + "/" + cfg.getRuleAppLocation());
		List<RuleParam> inputParams = cfg.getInputRuleParams();
		List<RuleParam> outputParams = cfg.getOutputRuleParams();
		root.put("inputruleparamlist", inputParams);
		root.put("outputruleparamlist", outputParams);
		root.put("distinctinputruleparamlist", removeDuplicateDataTypes(inputParams));
		root.put("distinctoutputruleparamlist", removeDuplicateDataTypes(outputParams));
		
		
	}
	

		
	/**
	 * Generates the .project file of the parent project and the files of the test project.
	 * @param workSpace
	 * @param projectName
	 */
	
	protected void updateJavaProjectFiles(String workSpace, String projectName) {

		String parentproject = cfg.getParentProjectName();
		
		String ruleproject = cfg.getRuleProjectName();
		List<String> rboProjects = cfg.getRboProjectNames();
		List<String>  rboJars = cfg.getRboJarNames();
		List<String>  rboJarsAbs = cfg.getRboJarNamesAbs();
		
		String utestProject = cfg.getRUnitTestProjectName();
		String utestPackage = cfg.getProperty(Config.RULE_UTEST_PACKAGE);
		boolean hasSbo = false;
		
		
		// Sanitized from deriveRoot, not from getProjectName, so "sanitizedprojectname" can differ
		// from the one updateAllRuleRelatedFiles builds.
		String sanitizedprojectname = Util.sanitizeName(cfg.deriveRoot());
		
		Map<String, Object> root = new HashMap<String, Object>();
		
		root.put("version", TestProjectGenerator.TPG_VERSION);
		root.put("rtfversion", Config.RTF_VERSION);
		root.put("generator", GENERATOR);
		root.put("generatedon", new Date().toString());
		// The xsdbased, hasSbo, generatewebservice and isUseRES entries are fixed values; xsdbased
		// and isUseRES are strings while the other two are Booleans.
		root.put("xsdbased", Boolean.toString(false));
		root.put("ruleprojectname", ruleproject);	
		root.put("rboprojectnames", rboProjects);
		if(rboProjects.size() > 0){
			root.put("rboprojectname", rboProjects.get(0));
		}
		root.put("rbojarnames", rboJars);
		root.put("rbojarnamesabs", rboJarsAbs);
		root.put("hasSbo", new Boolean(hasSbo));
		root.put("generatewebservice", new Boolean(false));
		root.put("utestprojectname", utestProject);
		root.put("parent", parentproject);
		root.put ("isUseRES", "true"); 
		root.put("ruleappname", cfg.getRuleAppName());
		root.put("projectname", cfg.getProjectName());
		root.put("sanitizedprojectname", sanitizedprojectname);	
		
		// adding input and output rule parameters
		List<RuleParam> inputRuleParams = cfg.getInputRuleParams();
		List<RuleParam> outputRuleParams = cfg.getOutputRuleParams();
		root.put("inputruleparamlist", inputRuleParams);
		root.put("outputruleparamlist", outputRuleParams); 
		root.put("distinctinputruleparamlist", removeDuplicateDataTypes(inputRuleParams));
		root.put("distinctoutputruleparamlist", removeDuplicateDataTypes(outputRuleParams));

		String jrulesVersion = cfg.getProperty(Config.JRULES_VERSION);
		// Throws NumberFormatException if the JRules version property is not a number, before this
		// method writes any file. For example, 8.0 sets usesam to true, while 8.5 or 9.0 leave it
		// false.
		double jrulesVersionDbl = Double.parseDouble(jrulesVersion);
		boolean useSam = false; // by default, sam is not used.
		
		if(jrulesVersionDbl < 8.5){
			useSam=true; // but for version lower than 8.5, it is.
		}
		root.put("jruleshome",  cfg.getProperty(Config.JRULES_HOME));
		root.put("jrulesversion",   jrulesVersion);
		root.put("usesam",  useSam);
		root.put("workspacedir",   workSpace);		
		root.put("utestpackage", utestPackage);
		root.put("res_data_path", cfg.getRuleAppLocation());
	
		root.put("sanitizedruleprojectname", Util.sanitizeName(ruleproject));			

		// parent project .project file
		if(cfg.isGenerateParent()){
			workOnFileTemplate(cfg, root, "parent.project.tmpl", workSpace+"/"+parentproject+"/.project");
		}
		
		if(cfg.isGenerateTests()){
			// The same map is passed on and gains "sanitizedopname" there, so it is changed in
			// place.
			updateTestProjectFiles(root, workSpace, projectName);
		}

	}

	/**
	 * Generates the files of the unit test project.
	 * @param root - template root values
	 * @param workSpace
	 * @param projectName
	 */
	protected void updateTestProjectFiles(Map<String, Object> root, String workSpace, String projectName) {

		String utestProject = cfg.getRUnitTestProjectName();
		String utestPackage = cfg.getProperty(Config.RULE_UTEST_PACKAGE);
		// Computed the same way as in updateJavaProjectFiles; it becomes the operation name
		// whenever the rule project is not a decision project.
		String sanitizedprojectname = Util.sanitizeName(cfg.deriveRoot());
		
		/*
		 * For a decision rule project, the operation name comes from the decision operation.
		 * Otherwise, the opname is sanitizedprojectname.
		 */
		boolean isDecisionProject = cfg.isDecisionRuleProject();
		String opName;
		if(isDecisionProject){
			opName = Util.sanitizeName(cfg.getDecisionOperation());
		}
		else{
			opName = sanitizedprojectname;
		}
		
		root.put("sanitizedopname", opName);
		
		

		String utestPackageDir = Util.packageToDir(utestPackage);
		
		// testRootDir already ends with a slash, so the base and scenarios paths and the file
		// paths under the root carry a doubled slash, which java.io.File collapses.
		String testRootDir = "/src/main/java/" + utestPackageDir + "/";
		String testBaseDir = testRootDir + "/base";
		String testScenariosDir = testRootDir + "/scenarios";
		
		// test project .classpath and .project files
		
		workOnFileTemplate(cfg, root, "utestp.classpath", workSpace+"/"+utestProject+"/.classpath");
		// workOnFileTemplate prints and swallows template and I/O errors, so a failed file does
		// not stop the files after it.
		workOnFileTemplate(cfg, root, "utestp.project", workSpace+"/"+utestProject+"/.project");
		
		// Test project created for scenario unit testing
		new File(workSpace+ "/" + utestProject + testRootDir).mkdirs();
		workOnFileTemplate(cfg, root, "AllTestSuite.java.tmpl", workSpace+"/"+utestProject+testRootDir+"/AllTestSuite.java");
		workOnFileTemplate(cfg, root, "SelectiveTestSuite.java.tmpl", workSpace+"/"+utestProject+testRootDir+"/SelectiveTestSuite.java");
		
		// base dir with base code.
		new File (workSpace + "/" + utestProject + testBaseDir).mkdir();
		// Plain mkdir is enough for base and scenarios because the mkdirs call above has already
		// created their parent.
		new File(workSpace + "/" + utestProject + testScenariosDir).mkdir();
		// The base test class and the sample test are named after opName, so a decision project
		// takes its names from its decision operation.
		workOnFileTemplate(cfg, root, "BaseTestCase.java.tmpl", workSpace+"/"+utestProject+testBaseDir+"/"+Util.capFirst(opName)+"BaseTest.java");
		workOnFileTemplate(cfg, root, "Builder.java.tmpl", workSpace+"/"+utestProject+testBaseDir+"/Builder.java");
		workOnFileTemplate(cfg, root, "MyListener.java.tmpl", workSpace+"/"+utestProject+testBaseDir+"/MyListener.java");
		workOnFileTemplate(cfg, root, "SampleRulesTest.java.tmpl", workSpace+"/"+utestProject+testScenariosDir+"/"+Util.capFirst(opName)+"Test.java");
		
		

	}

}
