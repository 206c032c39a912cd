/*
 * Holds the user-interface texts of the test-project wizard pages as public static String fields,
 * grouped by page prefix. When the class is first loaded, its static block passes the bundle name
 * and this class to the Eclipse NLS initializer. That initializer sets each field to the value
 * whose key in the properties bundle equals the field's name. Callers read the fields directly, as
 * in Messages.EnvPage_TITLE, so no instance or lookup call is needed.
 */
package com.lantara.accelerator.testplugin.wizards;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Dotted base name of the properties file; it must match that file's package path and name, or
	 * the fields do not receive their texts.
	 */
	private static final String BUNDLE_NAME = "com.lantara.accelerator.testplugin.wizards.messages"; //$NON-NLS-1$



	/**
	 * Each field name is also its bundle key, so renaming a field means renaming the matching key
	 * in the properties file as well.
	 */
	public static String UTestProjectPage_Title;
	public static String UTestProjectPage_Desc;
	public static String UTestProjectPage_Info1;
	public static String UTestProjectPage_Info2;
	public static String UTestProjectPage_Info3;
	public static String UTestProjectPage_InfoPkg;
	public static String UTestProjectPage_InfoRes;
	public static String UTestProjectPage_InfoRes2;
	public static String UTestProjectPage_InfoSuffix;

	public static String UTestProjectPage_testProject;
	public static String UTestProjectPage_Package;
	public static String UTestProjectPage_Yes;
	public static String UTestProjectPage_No;
	public static String UTestProjectPage_GenTestsFlag;

	public static String UTestProjectPage_PackageMsg;
	public static String UTestProjectPage_SuffixMsg;

	public static String UTestProjectPage_UseResFlag;
	
	public static String BaseProjectPage_Title;
	public static String BaseProjectPage_Desc;
	public static String BaseProjectPage_Info1;
	public static String BaseProjectPage_KnowledgePackInfo;
	public static String BaseProjectPage_KnowledgePack;
	public static String BaseProjectPage_projRoot;
	public static String BaseProjectPage_Root;
	public static String BaseProjectPage_WrkSpaceDir;
	public static String BaseProjectPage_Browse;
	public static String BaseProjectPage_InvalidDirMsg;	
	public static String BaseProjectPage_KnowledgePackMsg;
	public static String BaseProjectPage_parentSuffix;
	public static String BaseProjectPage_ParentSuffixMsg;

	
	public static String EnvPage_Browse;
	public static String EnvPage_DESC;
	public static String EnvPage_JRulesHomeDir;
	public static String EnvPage_JaxwsDir;
	public static String EnvPage_WASHomeDir;
	public static String EnvPage_TITLE;
	public static String EnvPage_JRulesVer;

	public static String EnvPage_InvalidJRulesDirMsg;
	public static String EnvPage_InvalidWasDirMsg;
	public static String EnvPage_InvalidJaxDirMsg;
	
	public static String RuleAppProjectPage_Info;
	public static String RuleAppProjectPage_4;
	public static String RuleAppProjectPage_Desc;
	public static String RuleAppProjectPage_Title;
	public static String RuleAppProjectPage_SuffixInfo;
	public static String RuleAppProjectPage_SuffixLabel;
	
	public static String SavePropsPage_DialogTitle;
	public static String SavePropsPage_Title;
	public static String SavePropsPage_Desc;
	public static String SavePropsPage_Info1;
	public static String SavePropsPage_InfoFile;
	public static String SavePropsPage_Browse;
	public static String SavePropsPage_InvalidFileMsg;
	public static String SavePropsPage_OverwriteMsg;
	public static String SavePropsPage_PropsHeader;
	
	public static String LoadPropsPage_Title;
	public static String LoadPropsPage_Desc;
	public static String LoadPropsPage_Info1;
	public static String LoadPropsPage_Info2;
	public static String LoadPropsPage_fileName;
	public static String LoadPropsPage_InvalidFileMsg;
	
	public static String RPGProjectNewWizard_TITLE;
	public static String RPGProjectNewWizard_DESC;
		
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private so the class is never instantiated; it exists only to carry the static fields filled
	 * above.
	 */
	private Messages() {
	}
}
