package com.lantara.accelerator.core;

import com.lantara.accelerator.api.ValidationResult;
import com.lantara.accelerator.api.ValidationResult.ValidationResultType;
import com.lantara.accelerator.util.Util;

import freemarker.cache.ClassTemplateLoader;
import freemarker.cache.MultiTemplateLoader;
import freemarker.cache.TemplateLoader;
import freemarker.template.Configuration;
import freemarker.template.DefaultObjectWrapper;
import freemarker.template.Template;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This is the main configuration holding the generator properties and templates.
 */
public class Config {
	public static final String RPG_VERSION = "8.9.0";
	public static final String RTF_VERSION = "3.0.0";
	public static final String BASE_SHELL = "Base Shell";
	public static final String KNOWLEDGE_PACKS = "Base Shell,Insurance Claims Adjudication";

	public static final String JRULES_HOME = "jrules.home";
	public static final String JRULES_VERSION = "jrules.version";
	public static final String JRULES_RES_HOME = "executionserver.home";
	public static final String WORKSPACE_NAME = "workspace.name";
	public static final String KNOWLEDGE_PACK_NAME = "knowledge.pack.name";

	public static final String PROJECT_BASE_NAME = "project.base.name";
	public static final String RULE_SUFFIX = "rule.suffix";
	public static final String PARENT_SUFFIX = "parent.suffix";
	public static final String RULE_UTEST_SUFFIX = "rule.utest.suffix";

	public static final String RULE_PROJECT_NAME = "rule.project.name";
	public static final String RBO_PROJECT_NAMES = "rbo.project.names";
	public static final String RBO_JAR_NAMES = "rbo.jar.names";
	public static final String PARENT_PROJECT_NAME = "parent.project.name";
	public static final String RULE_UTEST_PROJECT_NAME = "rule.utest.project.name";

	public static final String RULE_UTEST_USE_RES = "rule.utest.useres";
	public static final String RULE_UTEST_PACKAGE = "rule.utest.package";

	public static final String RULEAPP_LOCATION = "ruleapp.location";
	public static final String RULESET_NAME = "ruleset.name";
	public static final String RULEAPP_NAME = "ruleapp.name";

	public static final String DECISION_RULE_PROJECT_FLAG = "decision.rule.project.flag";
	public static final String DECISION_OPERATION_NAME = "decision.operation.name";

	public static final String GENERATE_TEST = "rule.utest.generate";
	public static final String GENERATE_PARENT = "parent.generate";

	public static final String INPUT_PARAM_NAMES = "inputparam.names";
	public static final String INPUT_PARAM_TYPES = "inputparam.types";
	public static final String INPUT_PARAM_VERBALIZATIONS = "inputparam.verbalizations";
	public static final String OUTPUT_PARAM_NAMES = "outputparam.names";
	public static final String OUTPUT_PARAM_TYPES = "outputparam.types";
	public static final String OUTPUT_PARAM_VERBALIZATIONS = "outputparam.verbalizations";

	/**
	 * The internal properties, e.g. as set from a user entered configuration.
	 */
	protected Properties internalProperties;

	/**
	 * The default properties, as defined in this class.
	 */
	protected Properties defaultProperties;

	protected Configuration cfg;

	/**
	 * Null until validation or setProjectName; name building uses it as both root and style
	 * example.
	 */
	protected String projectName;

	protected String workSpaceName;

	public Config() {
		// A failure in init is printed and swallowed, so the object is still built with whatever
		// fields init reached.
		try {
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void init() throws IOException {
		// load the freemarker templates
		cfg = new Configuration();

		String dirs[] = { "/templates/files/parent", "/templates/files/utest", "/templates/files/utest/src",
				"/templates/files/utest/src/base", "/templates/files/utest/src/scenarios", };

		TemplateLoader loader[] = new TemplateLoader[dirs.length];
		for (int i = 0; i < dirs.length; i++) {
			loader[i] = new ClassTemplateLoader(this.getClass(), dirs[i]);
		}

		// Multiple directories as the source of templates (1st has higher
		// priority):
		cfg.setTemplateLoader(new MultiTemplateLoader(loader));

		cfg.setObjectWrapper(new DefaultObjectWrapper());

		defaultProperties = buildDefaultProperties();

	}

	/**
	 * Set properties so that they can be used for the wizard
	 * 
	 * @param internalProperties
	 * @return the validation result
	 */
	public ValidationResult setInternalProperties(Properties internalProperties) {
		// The given Properties object itself is kept, and validation writes defaults and
		// corrections into it, so the caller's object changes.
		this.internalProperties = internalProperties;

		// On validation errors the workspace and project names are not set
		ValidationResult result = validate();
		if (result.getResultType() == ValidationResultType.ERROR) {
			return result;
		}

		// These values already include any directory correction written during validation.
		setWorkSpaceName(getProperty(Config.WORKSPACE_NAME));
		setProjectName(getProperty(Config.PROJECT_BASE_NAME));
		return result;
	}

	/**
	 * Initialise the base set or properties
	 * @return
	 */
	public static Properties buildDefaultProperties() {
		Properties properties = new Properties();
		properties.setProperty(KNOWLEDGE_PACK_NAME, BASE_SHELL);
		properties.setProperty(Config.RULE_UTEST_PACKAGE, "com.mycompany.odm.decision.tests");
		properties.setProperty(Config.JRULES_VERSION, "8.9");
		properties.setProperty(Config.RTF_VERSION, RTF_VERSION);
		properties.setProperty(Config.PARENT_SUFFIX, "Lib");
		properties.setProperty(Config.RULE_UTEST_SUFFIX, "Test");
		properties.setProperty(Config.RULE_UTEST_USE_RES, "true");

		// By default everything is generated
		properties.setProperty(Config.GENERATE_PARENT, "true");
		properties.setProperty(Config.GENERATE_TEST, "true");
		properties.setProperty(Config.DECISION_RULE_PROJECT_FLAG, "true");
		// Empty rather than absent, so while the defaults are in use the parameter lists are built
		// from an empty string, not null.
		properties.setProperty(Config.INPUT_PARAM_NAMES, "");
		properties.setProperty(Config.INPUT_PARAM_TYPES, "");
		properties.setProperty(Config.OUTPUT_PARAM_NAMES, "");
		properties.setProperty(Config.OUTPUT_PARAM_TYPES, "");
		return properties;

	}

	/**
	 * Boolean.valueOf gives false for null or any text other than "true" in any case, so a missing
	 * flag switches generation off once internal properties are set.
	 */
	public boolean isGenerateParent() {
		return Boolean.valueOf(getProperty(Config.GENERATE_PARENT));
	}

	public boolean isGenerateTests() {
		return Boolean.valueOf(getProperty(Config.GENERATE_TEST));
	}

	/**
	 * Get value of property. If internal properties has been set, uses this, else it uses the default properties.
	 * @param property 
	 * @return the value of the property
	 */
	public String getProperty(String property) {
		// Once internal properties are set, the defaults are no longer consulted. A key missing
		// from them yields null even when buildDefaultProperties has a value for it.
		String val = null;
		if (internalProperties != null) {
			val = internalProperties.getProperty(property);
		} else {
			val = defaultProperties.getProperty(property);
		}
		return val;
	}

	/**
	 * Set a property in the internal properties, initializing them from the
	 * defaults if not yet set. Null properties or values are ignored.
	 * @param property to set
	 * @param val to use
	 */
	public void setProperty(String property, String val) {
		// The defaults are copied in even when the call is then ignored for a null argument, so
		// from then on getProperty reads only the internal properties.
		if (internalProperties == null) {
			internalProperties = buildDefaultProperties();
		}
		if ((property == null) || (val == null)) {
			return;
		}

		internalProperties.setProperty(property, val);

	}

	/**
	 * Get the list of existing rule project names.
	 * Typically this is the BOM or any internal project dependencies.
	 * @return the list of rbo project names
	 */
	public List<String> getRboProjectNames() {
		List<String> rboProjects = new ArrayList<String>();
		String names = getProperty(RBO_PROJECT_NAMES);
		// Unlike the jar names, the project names are required: an empty or absent value throws.
		if ((names == null) || names.isEmpty()) {
			throw new RuntimeException(RBO_PROJECT_NAMES + " missing in properties");
		}

		// E.g. " Bom, Xom ," gives ["Bom", "Xom"]. Entries are trimmed and String.split drops
		// trailing empty entries, but an inner empty entry, as in "a,,b", stays as "".
		String[] nameList = names.split(",");
		for (String s : nameList) {
			rboProjects.add(s.trim());
		}

		return rboProjects;
	}

	/**
	 * Get the list of rbo jar names associated with the rule project
	 * @return the list of jar names (empty list if none identified)
	 */
	public List<String> getRboJarNames() {
		List<String> rboJars = new ArrayList<String>();
		String names = getProperty(RBO_JAR_NAMES);
		if ((names == null) || names.isEmpty()) {
			// is an empty list if no rbo names supplied.
			return rboJars;
		}

		String[] nameList = names.split(",");
		for (String s : nameList) {
			rboJars.add(s.trim());
		}
		return rboJars;
	}

	public List<String> getRboJarNamesAbs() {
		List<String> rboJars = new ArrayList<String>();
		for (String s : getRboJarNames()) {
			if (s != null) {
				s = s.trim();
				// A leading '/' is taken as relative to the workspace, and a drive-letter path
				// such as "D:/jars/x.jar" is kept as is. E.g. workspace "C:/ws" and "/lib/x.jar"
				// give "C:/ws/lib/x.jar".
				if (s.startsWith("/")) {
					s = getWorkSpaceName() + s;
				} else if (!s.matches("[a-zA-Z]:.*")) {
					// relative names are taken as being within the rule project
					s = getWorkSpaceName() + "/" + getRuleProjectName() + "/" + s;
				}
			}
			rboJars.add(s);
		}
		return rboJars;
	}

	/**
	 * Get a project name from the property 'projectNameProperty' or, if that is not set,
	 * create it from the base project name and the suffix held in 'suffixProperty'.
	 * @param projectNameProperty
	 *            the property giving an alternative name to use for the project
	 * @param suffixProperty
	 *            the property holding the suffix to use if the name property is not set
	 * @param includeOperation true to include the operation name in the project name 
	 * @return the appropriately generated name
	 */
	public String getProjectNameOrBuildFromSuffix(String projectNameProperty, String suffixProperty, 
			boolean includeOperation) {
		// Returns null when neither the name property nor the suffix property has a value.
		// RULE_PROJECT_NAME and RULE_SUFFIX have no defaults, so getRuleProjectName is null until
		// one of them is set.
		String name = getProperty(projectNameProperty);
		if ((name == null) || name.isEmpty()) {
			String suffix = getProperty(suffixProperty);
			if (suffix != null && suffix.length() > 0) {
				String projName = getProjectName();
				String operationName = null;
				if (includeOperation) {
					operationName = getDecisionOperation();
				}
				name = generateProjectName(projName, operationName, suffix);
			}
		}
		return name;
	}

	/**
	 * Get a project name from the property 'projectNameProperty' or, if that is not set,
	 * create it from the base project name and the suffix held in 'suffixProperty'.
	 * @param projectNameProperty
	 *            the property to use
	 * @param suffixProperty
	 *            the property holding the suffix to use if the name property is not set
	 * @return the appropriately generated name
	 */
	public String getProjectNameOrBuildFromSuffix(String projectNameProperty, String suffixProperty) {
		return getProjectNameOrBuildFromSuffix(projectNameProperty, suffixProperty, false);
	}

	/**
	 * Build a name from the root name and the suffix name
	 * 
	 * @param root
	 *            the root for the name, also used to derive the separator
	 * @param suffix
	 *            the suffix for the name
	 * @return the generated name
	 */
	public static String generateProjectName(String root, String suffix) {
		return generateProjectName(root, suffix, null, root);
	}

	/**
	 * Build a name from the root name and the suffix name
	 * 
	 * @param root
	 *            the root for the name, also used to derive the separator
	 * @param operationName
	 *            the operation name to use
	 * @param suffix
	 *            the suffix for the name
	 * @return the generated name
	 */
	public static String generateProjectName(String root, String operationName, String suffix) {
		// The private overload takes the suffix before the operation name.
		return generateProjectName(root, suffix, operationName, root);
	}

	
	/**
	 * The example only chooses the style. The separator is the first of '-', '_' or ' ' found in
	 * it. The case is forced to upper or lower when the example is wholly one case; otherwise
	 * Util.toCamelCase is applied. E.g. root "claims-app" with suffix "Test" gives
	 * "claims-app-test", and root "CLAIMS" with suffix "Test" gives "CLAIMSTEST".
	 */
	private static String generateProjectName(String root, String suffix, String operationName, String example) {

		String separator = "";
		boolean allCaps = false;
		boolean allLower = false;
		if ((example != null) && !example.isEmpty()) {
			if (example.contains("-"))
				separator = "-";
			else if (example.contains("_"))
				separator = "_";
			else if (example.contains(" "))
				separator = " ";

			if (example.toUpperCase().equals(example))
				allCaps = true;
			else if (example.toLowerCase().equals(example))
				allLower = true;
		}

		String name;
		// A non-empty operation name replaces the root in the name; the root still sets the style
		// through the example.
		if ((operationName != null) && !operationName.isEmpty()) {
			name = operationName.trim() + separator + suffix;
		} else {
			name = root + separator + suffix;
		}
		
		name = name.replaceAll(" ", separator);
		name = name.replaceAll("-", separator);
		name = name.replaceAll("_", separator);

		if (allCaps)
			name = name.toUpperCase();
		else if (allLower)
			name = name.toLowerCase();
		else
			name = Util.toCamelCase(name, separator);

		// An empty root, as getParentProjectName passes, starts the name with the separator, so a
		// leading '-' or '_' is cut here.
		if (name.startsWith("-") || name.startsWith("_"))
			name = name.substring(1);

		return name.trim();
	}

	public String getRuleProjectName() {
		return getProjectNameOrBuildFromSuffix(Config.RULE_PROJECT_NAME, Config.RULE_SUFFIX);
	}

	public String getRUnitTestProjectName() {
		// The operation name is used only for decision rule projects that set one. An empty
		// operation falls back to the base project name inside generateProjectName.
		if (isDecisionRuleProject() && (getDecisionOperation() != null)) {
			return getProjectNameOrBuildFromSuffix(Config.RULE_UTEST_PROJECT_NAME, Config.RULE_UTEST_SUFFIX, true);
		} else {
			return getProjectNameOrBuildFromSuffix(Config.RULE_UTEST_PROJECT_NAME, Config.RULE_UTEST_SUFFIX);
		}
	}

	public String getParentProjectName() {
		String name = getProperty(Config.PARENT_PROJECT_NAME);
		if ((name == null) || (name.isEmpty())) {
			name = "LantaRa Lib";
		}

		// The configured name is passed as the suffix with an empty root, so the base project name
		// only chooses separator and case. E.g. base name "CLAIMS" turns the default into
		// "LANTARALIB", and base name "claims-app" into "lantara-lib".
		name = generateProjectName("", name, null, getProjectName());
		return name;
	}

	public String getRuleAppName() {
		return getProperty(Config.RULEAPP_NAME);
	}

	public String getRuleAppLocation() {
		String location = getProperty(Config.RULEAPP_LOCATION);
		if ((location == null) || location.isEmpty()) {
			location = getParentProjectName() + "/res_data";
		}
		return location;
	}

	public boolean isDecisionRuleProject() {
		return Boolean.valueOf(getProperty(Config.DECISION_RULE_PROJECT_FLAG));
	}

	public String getDecisionOperation() {
		return getProperty(Config.DECISION_OPERATION_NAME);
	}

	public Template getTemplate(String name) throws IOException {
		return cfg.getTemplate(name);
	}

	public Properties getInternalProperties() {
		return internalProperties;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getWorkSpaceName() {
		return workSpaceName;
	}

	public void setWorkSpaceName(String workSpaceName) {
		this.workSpaceName = workSpaceName;
	}

	protected List<RuleParam> getInputRuleParamsRaw() {
		return RuleParam.createParams(getProperty(Config.INPUT_PARAM_NAMES),
				getProperty(Config.INPUT_PARAM_TYPES));
	}

	protected List<RuleParam> getOutputRuleParamsRaw() {
		return RuleParam.createParams(getProperty(Config.OUTPUT_PARAM_NAMES),
				getProperty(Config.OUTPUT_PARAM_TYPES));

	}

	/**
	 * Both lists are parsed afresh from the properties on every call and passed together to
	 * RuleParam.updateParamDirection. Changes to the returned params are therefore not kept until
	 * setRuleParams writes them back.
	 */
	public List<RuleParam> getInputRuleParams() {
		List<RuleParam> inputParams = getInputRuleParamsRaw();
		List<RuleParam> outputParams = getOutputRuleParamsRaw();
		RuleParam.updateParamDirection(inputParams, outputParams);
		return inputParams;
	}

	public List<RuleParam> getOutputRuleParams() {
		List<RuleParam> inputParams = getInputRuleParamsRaw();
		List<RuleParam> outputParams = getOutputRuleParamsRaw();
		RuleParam.updateParamDirection(inputParams, outputParams);
		return outputParams;
	}

	/**
	 * Set the comma separated parameter lists in the internal properties
	 * 
	 * @param params the rule paramaters
	 * @return true if succesful
	 */
	public boolean setRuleParams(List<RuleParam> params) {

		String inputParamTypes = "";
		String inputParamVerbalizations = "";
		String inputParamNames = "";
		String outputParamTypes = "";
		String outputParamVerbalizations = "";
		String outputParamNames = "";

		boolean success = true;

		// All or nothing: the first param failing validate stops the loop, and no property is
		// written. An empty list succeeds and clears all six properties.
		for (RuleParam param : params) {
			if (!param.validate()) {
				success = false;
				break;
			}

			// A direction containing both Param.IN and Param.OUT puts the param in both lists.
			// Names, types and verbalizations are appended in step, so position i of each list is
			// the same param; a comma inside any of them would shift the positions.
			if ((param.getDirn() != null) && param.getDirn().contains(Param.IN)) {
				String optionalComma = "";
				if (inputParamNames.length() > 0) {
					optionalComma = ",";
				}
				inputParamNames += optionalComma + param.getName();
				inputParamTypes += optionalComma + param.getType();
				inputParamVerbalizations += optionalComma + param.getVerbalization();
			}

			if ((param.getDirn() != null) && param.getDirn().contains(Param.OUT)) {
				String optionalComma = "";
				if (outputParamNames.length() > 0) {
					optionalComma = ",";
				}
				outputParamNames += optionalComma + param.getName();
				outputParamTypes += optionalComma + param.getType();
				outputParamVerbalizations += optionalComma + param.getVerbalization();
			}
		}

		if (success) {
			setProperty(Config.INPUT_PARAM_NAMES, inputParamNames);
			setProperty(Config.INPUT_PARAM_TYPES, inputParamTypes);
			setProperty(Config.INPUT_PARAM_VERBALIZATIONS, inputParamVerbalizations);
			setProperty(Config.OUTPUT_PARAM_NAMES, outputParamNames);
			setProperty(Config.OUTPUT_PARAM_TYPES, outputParamTypes);
			setProperty(Config.OUTPUT_PARAM_VERBALIZATIONS, outputParamVerbalizations);
		}
		return success;
	}

	/**
	 * Uses the workSpaceName field, which is set only by validation or setWorkSpaceName.
	 */
	public String getAbsDirectoryName(String relativeName) {
		return workSpaceName + "/" + relativeName;
	}

	/**
	 * No separator is added: projectName "Claims" with suffix "Lib" gives "ClaimsLib".
	 */
	public String getName(String suffixProperty) {
		return projectName + getProperty(suffixProperty);
	}

	private enum AssertType {
		ASSERT_EXISTS, ASSERT_NOT_EXISTS,

	}

	/**
	 * Validate the configuration as specified by the user
	 * 
	 * @return any validation errors or warnings
	 */
	public ValidationResult validate() {
		ValidationResult result = new ValidationResult();
		if (getInternalProperties() == null) {
			result.addError("Properties not yet set");
			return result;
		}

		// The order matters. validateFlags settles the generate flags that validateSemantics
		// branches on, and validateDirs sets projectName and workSpaceName, from which
		// validateSemantics builds the parent and test project names and their workspace paths.
		// Any exception is turned into an error in the result, so callers only need to inspect the
		// result.
		try {
			validateFlags(result);
			validateDirs(result);
			validateSemantics(result);
		} catch (Exception e) {
			e.printStackTrace();
			result.addError("Error during validation of data: " + e.getMessage());
		}

		return result;
	}

	/**
	 * Validate a property that can have a finite range of values. In
	 * particular, the value should be one of the ones supplied in validVals. If
	 * the value is not set and its default value is supplied, then the default
	 * is used. A value close enough to a valid one is corrected to it.
	 * 
	 * @param property
	 * @param validVals
	 * @param defaultValue
	 * @param result
	 */
	private void validateEnumeratedProperty(String property, String validVals[], String defaultValue,
			ValidationResult result) {
		// Only reached from validate, after the internal properties are known to be non-null.
		String val = getProperty(property);
		if ((val == null) || (val.isEmpty())) {
			if (defaultValue != null) {
				String msg = String.format("'%s' not specified. Using default value of '%s'", property, defaultValue);
				result.addWarning(msg);
				val = defaultValue;
				getInternalProperties().setProperty(property, defaultValue);
			} else {
				String msg = String.format("'%s' not specified.", property);
				result.addError(msg);
			}
		}
		// A missing value with a default is written into the internal properties and then matches
		// exactly. The best match must score above 0.7 from Util.similarity. On a tie the earlier
		// valid value wins, because the comparison is strict. An empty validVals always gives an
		// error.
		double mostSimilar = 0;
		String mostSimilarVal = null;
		if (val == null)
			return;
		for (String validVal : validVals) {
			double similarity = Util.similarity(validVal, val);
			if (similarity > mostSimilar) {
				mostSimilar = similarity;
				mostSimilarVal = validVal;
				if (similarity == 1.0)
					break;
			}
		}
		if (mostSimilar > .7) {
			// If match is not exact, then update value
			if (!mostSimilarVal.equals(val)) {
				// correct val
				String msg = String.format("Correcting '%s' from '%s' to '%s'", property, val, mostSimilarVal);
				result.addInfo(msg);
				getInternalProperties().setProperty(property, mostSimilarVal);
			}
		} else {
			String msg = String.format("Invalid value of '%s' for '%s'", val, property);
			result.addError(msg);
		}
	}

	private void validateSemantics(ValidationResult result) {
		// Check some values are sane

		if (isGenerateParent()) {
			validateNameProperty(Config.PARENT_PROJECT_NAME, Config.PARENT_SUFFIX, result);
			// An existing parent project directory is only a warning, whereas an existing test
			// project directory is an error.
			validateWorkspaceDirectory(getParentProjectName(), AssertType.ASSERT_NOT_EXISTS, result,
					ValidationResultType.WARNING);
		}

		if (isGenerateTests()) {
			validateBooleanProperty(Config.RULE_UTEST_USE_RES, result);
			validatePackageName(getProperty(Config.RULE_UTEST_PACKAGE), result);
			validateRuleAppName(getProperty(Config.RULEAPP_NAME), result);
			validateWorkspaceDirectory(getRUnitTestProjectName(), AssertType.ASSERT_NOT_EXISTS, result);
		}
	}

	private void validateFlags(ValidationResult result) {
		validateBooleanProperty(Config.GENERATE_PARENT, result);
		validateBooleanProperty(Config.GENERATE_TEST, result);
		validateNameProperty(RBO_PROJECT_NAMES, result);
	}

	private void validateDirs(ValidationResult result) {
		validateNameProperty(Config.PROJECT_BASE_NAME, result, false);
		validateDirProperty(Config.WORKSPACE_NAME, result, true);
		validateDirProperty(Config.JRULES_HOME, result, true, ValidationResultType.WARNING);

		setProjectName(getProperty(Config.PROJECT_BASE_NAME));
		setWorkSpaceName(getProperty(Config.WORKSPACE_NAME));

	}

	/**
	 * Only ERROR and WARNING are reported; any other message type makes the check silent. A path
	 * that exists as a regular file counts as not existing.
	 */
	private void validateDirectory(String dir, AssertType checkType, ValidationResult result, ValidationResultType msgType) {
		File file = new File(dir);
		// check the directory exists or not, as required by checkType
		if (file.isDirectory()) {
			if (checkType != AssertType.ASSERT_EXISTS) {
				String msg = String.format("Directory '%s' already exists. Please select a different name.", dir);
				if (msgType == ValidationResultType.ERROR) {
					result.addError(msg);
				} else if (msgType == ValidationResultType.WARNING) {
					result.addWarning(msg);
				}
			}
		} else {
			if (checkType != AssertType.ASSERT_NOT_EXISTS) {
				String msg = String.format("Directory '%s' does not exist", dir);
				if (msgType == ValidationResultType.ERROR) {
					result.addError(msg);
				} else if (msgType == ValidationResultType.WARNING) {
					result.addWarning(msg);
				}

			}
		}
	}

	private void validateWorkspaceDirectory(String dir, AssertType checkType, ValidationResult result,
			ValidationResultType msgType) {
		validateDirectory(getAbsDirectoryName(dir), checkType, result, msgType);
	}

	private void validateWorkspaceDirectory(String dir, AssertType checkType, ValidationResult result) {
		validateWorkspaceDirectory(dir, checkType, result, ValidationResultType.ERROR);
	}

	private void validateBooleanProperty(String property, ValidationResult result) {
		// The default comes from buildDefaultProperties; a flag with none there is an error when
		// missing.
		String defaultValue = defaultProperties.getProperty(property);
		validateEnumeratedProperty(property, new String[]{"true", "false"}, defaultValue, result);

	}

	/**
	 * See if a name property is not null or empty
	 * 
	 * @param property
	 * @param result
	 *            the result object that stores the result of validation
	 * @param isRequired
	 */
	private void validateNameProperty(String property, ValidationResult result, boolean isRequired) {

		// Never uses a default or writes anything back, and reports only when isRequired is true.
		String name = getProperty(property);
		if (name != null)
			name = name.trim();
		if (isRequired && ((name == null) || (name.isEmpty()))) {
			String msg = String.format("'%s' must be specified", property);
			result.addError(msg);
		}

	}

	/**
	 * See if a name property is not null or empty, using its default value if there is one
	 * 
	 * @param property
	 * @param result
	 *            the result object that stores the result of validation
	 */
	private void validateNameProperty(String property, ValidationResult result) {

		String name = getProperty(property);
		if (name != null)
			name = name.trim();
		// A whitespace-only value counts as missing. The trimmed value is not written back.
		// RBO_PROJECT_NAMES has no default, so leaving it unset is an error.
		if ((name == null) || (name.isEmpty())) {
			String defaultValue = defaultProperties.getProperty(property);
			if (defaultValue != null) {
				String msg = String.format("'%s' not specified. Using default value of '%s'", property, defaultValue);
				result.addWarning(msg);
				name = defaultValue;
				getInternalProperties().setProperty(property, defaultValue);
			} else {
				String msg = String.format("'%s' must be specified", property);
				result.addError(msg);
			}
		}
	}

	/**
	 * See if a name property or its alternative property is not null or empty,
	 * using default values if there are any
	 * 
	 * @param property
	 * @param subProperty
	 *            the alternative property
	 * @param result
	 *            the result object that stores the result of validation
	 */
	private void validateNameProperty(String property, String subProperty, ValidationResult result) {

		// The alternative property is consulted only when the main one is empty and has no
		// default. PARENT_PROJECT_NAME has no default, so an unset PARENT_SUFFIX is filled with
		// "Lib" and a warning is added.
		String name = getProperty(property);
		if (name != null)
			name = name.trim();
		if ((name == null) || (name.isEmpty())) {
			String defaultValue = defaultProperties.getProperty(property);
			if (defaultValue != null) {
				String msg = String.format("'%s' not specified. Using default value of '%s'", property, defaultValue);
				result.addWarning(msg);
				name = defaultValue;
				getInternalProperties().setProperty(property, defaultValue);
			} else {
				name = getProperty(subProperty);
				if (name != null)
					name = name.trim();
				if ((name == null) || (name.isEmpty())) {
					defaultValue = defaultProperties.getProperty(subProperty);
					if (defaultValue != null) {
						String msg = String.format("'%s' not specified. Using default value of '%s'", subProperty,
								defaultValue);
						result.addWarning(msg);
						name = defaultValue;
						getInternalProperties().setProperty(subProperty, defaultValue);
					} else {
						String msg = String.format("'%s' or '%s' must be specified", property, subProperty);
						result.addError(msg);
					}
				}
			}
		}
	}

	private void validateDirProperty(String property, ValidationResult result, boolean isRequired) {
		validateDirProperty(property, result, isRequired, ValidationResultType.ERROR);
	}

	/**
	 * E.g. C:\ws\\proj\ becomes C:/ws/proj. The double-slash pass runs once, so "///" leaves "//".
	 * Only one trailing slash is cut, "/" alone becomes empty, and a leading "//" of a network
	 * path collapses to one slash.
	 */
	public String normalizeDir(String dir) {
		if (dir != null) {
			dir = dir.trim();
			String newdir = dir.replaceAll("\\\\", "/");
			// Replace all double slashes to one
			newdir = newdir.replaceAll("//", "/");
			if (newdir.endsWith("/"))
				newdir = newdir.substring(0, newdir.length() - 1);
			dir = newdir;
		}
		return dir;
	}

	/**
	 * See if a directory property is not null or empty. Reports, with the given
	 * type, if the directory does not exist
	 * 
	 * @param property
	 * @param result
	 *            the result object that stores the result of validation
	 * @param isRequired
	 * @param type
	 *            the type of message to report
	 */
	private void validateDirProperty(String property, ValidationResult result, boolean isRequired, ValidationResultType type) {

		String dir = getProperty(property);

		if (dir != null) {
			String newdir = normalizeDir(dir);
			if (!dir.equals(newdir)) {
				String msg = String.format("Correcting '%s' from '%s' to '%s'", property, dir, newdir);
				result.addInfo(msg);
				getInternalProperties().setProperty(property, newdir);
				dir = newdir;
			}
		}

		if (isRequired) {
			if ((dir != null) && !dir.isEmpty()) {
				validateDirectory(dir, AssertType.ASSERT_EXISTS, result, type);
			} else {
				String msg = String.format("No directory specified in '%s'", property);
				if (type.equals(ValidationResultType.ERROR)) {
					result.addError(msg);
				} else if (type.equals(ValidationResultType.WARNING)) {
					result.addWarning(msg);
				}
			}
		}
	}

	public void validatePackageName(String packageName, ValidationResult result) {
		if (packageName == null)
			return;
		// Allow (though be careful about) names such as foo and _foo and ___
		String packageRegex = "^[a-zA-Z_][\\.\\w]*[\\w]+$";
		Pattern pattern = Pattern.compile(packageRegex);
		Matcher matcher = pattern.matcher(packageName);
		boolean match = matcher.matches();
		if (!match) {
			result.addError("'" + packageName + "' is not a valid java package name.");
		}
	}

	public void validateRuleAppName(String ruleAppName, ValidationResult result) {
		if (ruleAppName == null)
			return;

		// [/]ruleApp[/major.minor]/ruleset[/major.minor]
		String ruleAppRegex = "^/?[a-zA-Z_]\\w*(/[\\d]+\\.[\\d]+)?/[\\w]*(/[\\d]+\\.[\\d]+)?$";
		Pattern pattern = Pattern.compile(ruleAppRegex);
		Matcher matcher = pattern.matcher(ruleAppName);
		boolean match = matcher.matches();
		if (!match) {
			result.addError("'" + ruleAppName + "' is not a valid ruleApp name.");
		}
	}

	public String deriveRoot() {
		String root = getProjectName();
		if (root == null || root.isEmpty()) {
			String ruleProjectName = getRuleProjectName();
			root = Util.getRoot(ruleProjectName);
		}

		return root;
	}

	@Override
	public String toString() {
		final String TAB = "    ";

		String retValue = "";

		retValue = "Config ( " + "internalProperties = " + this.internalProperties + TAB + "projectName = "
				+ this.projectName + TAB + "workSpaceName = " + this.workSpaceName + TAB + " )";

		return retValue;
	}
}
