/*
 * Wizard page where the user picks a decision service project, then one of its deployment
 * configurations, then one of that configuration's decision operations; the page writes the choice
 * and derived settings into the shared wizard configuration. Modify listeners chain the three
 * read-only combos: a project change refills the configuration list through
 * updateDeploymentConfigs, and a configuration change refills the operation list through
 * updateOperations. Showing the page runs onEnterPage, which resets the internal properties and
 * preselects a project. Hiding it runs saveModel, which getNextPage also calls before keeping the
 * user here if input or output parameter names are missing. A bordered warning area below the
 * combos is shown whenever a step finds nothing to list and hidden once it does.
 */
package com.lantara.accelerator.testplugin.wizards;

import com.lantara.accelerator.api.ValidationResult;
import com.lantara.accelerator.core.Config;
import com.lantara.accelerator.core.RuleParam;
import com.lantara.accelerator.plugin.common.DecisionOperation;
import com.lantara.accelerator.plugin.common.DeploymentConfiguration;
import com.lantara.accelerator.plugin.common.RSProject;

import java.util.List;
import java.util.Properties;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Widget;

/**
 * This class defines a wizard page that selects the rule Projects and fills
 * the wizard configuration.
 *
 */
public class TestSelectorPage extends WizardPage implements RSWizardPage, Listener {

    /**
     * Lists the workspace projects that createControl accepts; its text is the project name that
     * every lookup in this page starts from.
     */
    private Combo ruleProjectNameCombo;
	/**
	 * Filled only for decision projects, with the names of the selected project's deployment
	 * configurations.
	 */
	private Combo deploymentConfigurationNameCombo;
	/**
	 * Filled only once a deployment configuration matches, with that configuration's decision
	 * operation names; a decision project counts as incomplete while its text is empty.
	 */
	private Combo ruleOperationsNameCombo;
    
    // Image to indicate warning.
    private static ImageDescriptor warnImage =
        ImageDescriptor.createFromFile(TestSelectorPage.class,
            "/images/warning.png");

    /**
     * Set by init on every page entry from Util.getJRulesHome, then written to the configuration
     * as JRULES_HOME by saveModel.
     */
    private String extractedJrulesHome;
    /**
     * Assigned only by extractEnv and only when the home string is non-empty, so it keeps its
     * previous value otherwise.
     */
    private String extractedJrulesVer;
    
    // Fields to display information or warning messages
    private Label messageLabel;
    /**
     * Holds the outer bordered composite returned by addMessageArea, so hiding it hides the icon,
     * the label and the frame together.
     */
    private Composite messageArea;

    
    // Global wizard context (config model + workspace)
    private WizardContext context;

    /**
     * Constructor
     * @param pageName name of the page
     * @param titleImage image shown in the wizard dialog title
     * @param context global wizard context
     */
    public TestSelectorPage(
        String pageName,
        ImageDescriptor titleImage,
        WizardContext context) {
        // The page name goes to the JFace WizardPage; the title and description come from the
        // shared message bundle.
        super(pageName);
        setTitle(Messages.UTestProjectPage_Title);
        setDescription(Messages.UTestProjectPage_Desc);
        setImageDescriptor(titleImage);
        this.context = context;
    }

    
    /* (non-Javadoc)
     * @see org.eclipse.jface.dialogs.DialogPage#setVisible(boolean)
     */
    @Override
    public void setVisible(boolean visible) {
        // The superclass call comes first so the page controls exist and are shown before
        // onEnterPage writes into the combos.
        super.setVisible(visible);
        if (visible) {
            onEnterPage();
        } else {
            // Saving on hide stores the selection whichever way the user leaves the page,
            // including going back.
            saveModel();
        }
    }
    
    /**
     * Initialize internal WF properties for testPlugin.
     */
    private void init() {
        // Replaces the internal properties with a fresh default set on every entry, so values
        // written by a previous visit do not survive into this one.
        context.getConfig().setInternalProperties(buildTestProperties());
        
        // Read again on each entry so that extractEnv, which runs later from saveModel, sees the
        // current value.
        extractedJrulesHome = Util.getJRulesHome();
    }
    
    /**
     * Derive variables from the environmental variables: JRULES_HOME
     */
    private void extractEnv() {
        
        // With no home directory set, neither the version property nor the field changes.
        if (extractedJrulesHome != null && !extractedJrulesHome.isEmpty()) {
            // Fallback version when the path carries none of the markers below.
            String latestVersion = "8.8";
            // Each branch is a substring match on the whole path, tried in this order. For
            // example, a home of "/opt/ODM87/x" yields "8.7", and "/opt/rules" matches nothing and
            // falls back to "8.8".
            if (extractedJrulesHome.contains("WODM75"))
                extractedJrulesVer = "7.5";
            else if (extractedJrulesHome.contains("WODM80"))
                extractedJrulesVer = "8.0";
            else if (extractedJrulesHome.contains("ODM85"))
                extractedJrulesVer = "8.5";
            else if (extractedJrulesHome.contains("ODM87"))
                extractedJrulesVer = "8.7";
            else if (extractedJrulesHome.contains("ODM88"))
                extractedJrulesVer = "8.8";
            else if (extractedJrulesHome.contains("JRules7"))
                extractedJrulesVer = "7.1";
            else
                extractedJrulesVer = latestVersion;

            // This is the only place the page writes JRULES_VERSION.
            context.getConfig().setProperty(Config.JRULES_VERSION, extractedJrulesVer);
        }
    }
    
    /**
     * Initialize internal settings
     */
    public void onEnterPage() {
        // init must run before anything else here because it resets the configuration's internal
        // properties.
        init();

        // Only decision service projects count here; classic rule projects are looked up
        // separately just to refine the warning.
        List<RSProject> decisionSvcProjects = context.getWorkspace().getDecisionProjects();
        if ((decisionSvcProjects == null) || (decisionSvcProjects.isEmpty())) {
        	// This list only decides whether to add the extra sentence about classic rule
        	// projects; nothing else uses it.
        	List<IProject> ruleProjects = Util.getRuleProjects();
        	String classicRulesWarning = "";
        	if (ruleProjects.size() > 0) {
	            classicRulesWarning = "\n" + //$NON-NLS-1$
        			"The Test Accelerator does not work with classic rule projects."; //$NON-NLS-1$
        	}

			// The page stays empty and isPageComplete reports it incomplete, because the project
			// combo gets no text on this path.
			setWarnMessage("This workspace does not contain a valid decision service project." + //$NON-NLS-1$
            		classicRulesWarning + 
            		"\n" + //$NON-NLS-1$
            		"Please invoke this Test Accelerator after you have created the skeletal decision service." + //$NON-NLS-1$
            		"\n" + //$NON-NLS-1$
            		"This skeletal service must identify the ruleset parameters for the decision operation and have an associated deployment configuration."); //$NON-NLS-1$
        	// Returning here leaves the combos untouched and skips the preselection below.
        	return;
        }
        
        // At least one decision project present.
        clearWarnMessage();

        // If there is a selected project or only one, use that as selected
        RSProject top = Util.getTopMostProject(decisionSvcProjects);
        // Setting the text on a read-only SWT combo takes effect only when it matches a listed
        // item. When it does, the resulting modify event runs updateDeploymentConfigs, which fills
        // the next combo.
        if (top != null) {
            ruleProjectNameCombo.setText(top.getName());
        }
        else if (decisionSvcProjects.size() > 0) {
            // Falls back to the first decision project when no top-most one is found.
            ruleProjectNameCombo.setText(decisionSvcProjects.get(0).getName());
        }
    } // onEnterPage()
    
	/**
	 * Rebuilds the deployment configuration list for the current project text. It also empties and
	 * disables the operation combo, so an operation from a previously chosen project cannot stay
	 * selected.
	 */
	private void updateDeploymentConfigs() {
        RSProject p = context.getWorkspace().getProject(ruleProjectNameCombo.getText());
        // Only decision projects have deployment configurations; any other project type disables
        // that combo instead.
        if (p.getProjectType() == RSProject.ProjectType.DECISION) {
        	deploymentConfigurationNameCombo.setEnabled(true);
        	// Items are cleared before refilling so switching projects does not accumulate names
        	// from earlier selections.
        	deploymentConfigurationNameCombo.removeAll();
            ruleOperationsNameCombo.setEnabled(false);
            ruleOperationsNameCombo.removeAll();
			// The combo stays enabled but empty, and the warning explains what the user has to
			// create first.
			if (p.getDeploymentConfigurations().isEmpty()) {
		        setWarnMessage("The selected decision service does not contain a valid deployment configuration." + //$NON-NLS-1$
		    				"\n" + //$NON-NLS-1$
		    				"Please invoke this Test Accelerator after you have created a deployment configuration." + //$NON-NLS-1$
		    				"\n" + //$NON-NLS-1$
		    				"The deployment configuration specifies the RuleApp name for the decision service." + //$NON-NLS-1$
		    				"\n\n" + //$NON-NLS-1$
		    				"For further assistance, please refer to the IBM Knowledge Center:" + //$NON-NLS-1$
		    				"\n" + //$NON-NLS-1$
		    				"https://www.ibm.com/support/knowledgecenter/en/SSQP76_8.9.0/com.ibm.odm.dserver.rules.deploying/topics/odm_dserver_rules_deploying.html"); //$NON-NLS-1$
				return;
			}

			// At least one deployment configuration present.
			clearWarnMessage();

			// Adding items does not select one, so the operation list is filled only after the
			// user picks a configuration.
			for (DeploymentConfiguration dep : p.getDeploymentConfigurations()) {
				deploymentConfigurationNameCombo.add(dep.getName());
			}
        } else {
        	deploymentConfigurationNameCombo.setEnabled(false);
        	ruleOperationsNameCombo.removeAll();
        }
    }

	/**
	 * Rebuilds the operation list from the configuration whose name matches the deployment combo
	 * text, and runs on every change of that combo.
	 */
	private void updateOperations() {
        RSProject p = context.getWorkspace().getProject(ruleProjectNameCombo.getText());
        // Disabling and clearing first means that any early return below leaves an empty, disabled
        // operation combo.
        ruleOperationsNameCombo.setEnabled(false);
        ruleOperationsNameCombo.removeAll();
		if (p == null)
        	return;
		// Returns null when the combo text matches no configuration name, for example while the
		// combo is still empty.
		DeploymentConfiguration dep = p.findDeploymentConfiguration(deploymentConfigurationNameCombo.getText());
		if (dep == null)
			return;
        if (p.getProjectType() == RSProject.ProjectType.DECISION) {
        	ruleOperationsNameCombo.setEnabled(true);
        	ruleOperationsNameCombo.removeAll();
			// An enabled but empty operation combo, together with the warning, keeps a decision
			// project incomplete in isPageComplete.
			if (dep.getDecisionOperations().isEmpty()) {
		        setWarnMessage("The selected deployment configuration does not reference any decision operation." + //$NON-NLS-1$
		    				"\n" + //$NON-NLS-1$
		    				"Please invoke this Test Accelerator after you have created a decision operation for this deployment configuration." + //$NON-NLS-1$
		    				"\n" + //$NON-NLS-1$
		    				"The decision operation specifies the ruleset name and the ruleset parameters that are used by this Test Generator to create the scaffolding."); //$NON-NLS-1$
				return;
			}
			// At least one decision operation present.
			clearWarnMessage();

			// Operation names come from the chosen deployment configuration, not from the project
			// as a whole.
			for (DecisionOperation dop : dep.getDecisionOperations()) {
				ruleOperationsNameCombo.add(dop.getName());
			}
        } else {
        	ruleOperationsNameCombo.setEnabled(false);
        	ruleOperationsNameCombo.removeAll();
        }
    }

    /**
     * Called by wizard framework to build visual page.
     */
    public void createControl(Composite parent) {
        //set comfortable window size
        getWizard().getContainer().getShell().setSize(600,550); // for large display

        // TOP LEVEL COMPOSITE
        Composite composite = new Composite(parent, SWT.NONE);
        // Three columns: a label in the first column and each combo spanning the other two.
        GridLayout layout = new GridLayout();
        layout.numColumns = 3;
        layout.verticalSpacing = 8;
        composite.setLayout(layout);

        String intro1Msg = Messages.UTestProjectPage_Info1;

        // The introductory text spans all three columns.
        Util.addLabel(composite, intro1Msg, 3, 2);
        
        new Label(composite, SWT.NONE).setText("Decision Service: ");
        
        // ROW 1: Rule Project ComboBox 
        ruleProjectNameCombo = new Combo(composite, SWT.BORDER | SWT.READ_ONLY);
        
        // ALL PROJECTS
        List<RSProject> ruleProjects = context.getWorkspace().getProjects();
        // Only projects that can produce tests are offered: classic rule projects with at least
        // one rule parameter and decision projects with at least one operation.
        for (RSProject p : ruleProjects) {
        	if ( (p.getProjectType() == RSProject.ProjectType.CLASSIC_RULE &&
		        	p.getRuleParams() != null && p.getRuleParams().size() > 0) || 
		        (p.getProjectType()== RSProject.ProjectType.DECISION &&
		        	p.getOperations().size() > 0))
            ruleProjectNameCombo.add(p.getName());
        }
        // This listener starts the chain that refills the deployment configuration and operation
        // combos whenever the project text changes.
        ruleProjectNameCombo.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent event) {
				updateDeploymentConfigs();				
			}
		});
        GridData gd = new GridData();
        gd.horizontalAlignment = GridData.BEGINNING;
        gd.horizontalSpan = 2;
        // The same 365-pixel width is used for all three combos so they line up in the grid.
        gd.widthHint = 365;
        ruleProjectNameCombo.setLayoutData(gd);
        // Selection events go to handleEvent, which refreshes the wizard buttons.
        ruleProjectNameCombo.addListener(SWT.Selection, this);

        // ROW 2: Deployment Configuration
        new Label(composite, SWT.NONE).setText("Deployment Configuration: ");
        // The combo is read-only, so its text can only be one of the configuration names added by
        // updateDeploymentConfigs.
        deploymentConfigurationNameCombo = new Combo(composite, SWT.BORDER | SWT.READ_ONLY);
        
        gd = new GridData();
        gd.horizontalAlignment = GridData.BEGINNING;
        gd.horizontalSpan = 2;
        gd.widthHint = 365;
        deploymentConfigurationNameCombo.setLayoutData(gd);
        deploymentConfigurationNameCombo.addListener(SWT.Selection, this);
        // Changing the configuration refills the operation combo through updateOperations.
        deploymentConfigurationNameCombo.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent event) {
				updateOperations();				
			}
		});

        // ROW 3: Decision Operation
        new Label(composite, SWT.NONE).setText("Decision Operation to test: ");
        // Has no modify listener; choosing an operation only refreshes the buttons through
        // handleEvent.
        ruleOperationsNameCombo = new Combo(composite, SWT.BORDER | SWT.READ_ONLY);
        
        gd = new GridData();
        gd.horizontalAlignment = GridData.BEGINNING;
        gd.horizontalSpan = 2;
        gd.widthHint = 365;
        ruleOperationsNameCombo.setLayoutData(gd);
        ruleOperationsNameCombo.addListener(SWT.Selection, this);

        // ROW 4: Warning Label
        messageArea = addMessageArea(composite);
        // The message area spans the full row with a fixed 120-pixel height, giving wrapped
        // multi-line warnings room.
        gd = new GridData();
        gd.horizontalAlignment = GridData.BEGINNING;
        gd.horizontalSpan = 3;
        gd.heightHint = 120;
        gd.widthHint = 540;
        messageArea.setLayoutData(gd);
        // Hidden until a warning is set, so the layout reserves the space but shows nothing.
        messageArea.setVisible(false);
        clearWarnMessage();

        // setControl has to run before updateButtons, because the container queries this page's
        // state while updating.
        setControl(composite);
        // The first button update runs isPageComplete against combos that are still empty, so the
        // page starts out incomplete.
        getWizard().getContainer().updateButtons();
    }
    
    /**
     * Sets a warning message to be displayed in the message area.
     * @param msg warning message to display
     */
    private void setWarnMessage(String msg) {
        // The text is set before the area is laid out so the wrapped label gets its new height.
        messageLabel.setText(msg);
        // Relayout of the area and then the shell is needed because a longer message wraps onto
        // more lines than the previous one.
        messageArea.layout();
        messageArea.setVisible(true);
        getContainer().getShell().layout();
    }

    /**
     * Clears the warning message
     */
    private void clearWarnMessage() {
        // Only hides the area; the old text stays in the label until the next setWarnMessage
        // replaces it.
        messageArea.setVisible(false);
    }

    /**
     * Builds a bordered frame holding an icon and a wrapping label, and stores that label in
     * messageLabel as a side effect. It must run before setWarnMessage or clearWarnMessage are
     * used.
     */
    private Composite addMessageArea(Composite parent) {
        // The outer composite draws the border and is the one returned, so callers lay out and
        // show or hide the frame as a whole.
        Composite border = new Composite(parent, SWT.BORDER);
        GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns = 1;
        border.setLayout(gridLayout);

        // This local name shadows the field; the field receives the returned border, not this
        // inner composite.
        Composite messageArea = new Composite(border, SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.numColumns = 2;
        messageArea.setLayout(layout);
        messageArea.setLayoutData(
            new GridData(GridData.FILL_HORIZONTAL));

        // Create image area
        final Label imageLabel = new Label(messageArea, SWT.NONE);
        // Each page makes its own Image from the shared static descriptor; SWT images hold native
        // resources and need an explicit dispose.
        imageLabel.setImage(warnImage.createImage());
        imageLabel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_CENTER | GridData.VERTICAL_ALIGN_BEGINNING));

        // Add a listener to dispose the image
        border.addListener(SWT.Dispose,
            new Listener() {
                // Frees the image when the border is disposed, tying the image's lifetime to the
                // message area.
                public void handleEvent(Event e) {
                    imageLabel.getImage().dispose();
                }
            });

        // Create message label
        messageLabel = new Label(messageArea, SWT.WRAP);
        // FILL_HORIZONTAL lets the SWT.WRAP label take the available width, so long messages wrap
        // instead of widening the dialog.
        GridData data = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING);
        messageLabel.setLayoutData(data);

        // Returns the border, not the inner composite, so visibility changes apply to the whole
        // frame.
        return border;
    }

    /**
     * Validate fields
     * @return result of validation
     */
    private ValidationResult validateFields() {
        // The result is created fresh and returned without adding any error here; saveModel and
        // handleEvent branch on its contents.
        ValidationResult result = new ValidationResult();

        return result;
    }
    
    /**
     * Composite internal properties used by the plugin.
     * 
     * @return the internal properties
     */
    private Properties buildTestProperties() {
        // Starts from the configuration defaults and overrides only the keys below.
        Properties properties = Config.buildDefaultProperties();

        properties.setProperty(Config.RULE_UTEST_USE_RES, "true");
        properties.setProperty(Config.GENERATE_PARENT, "true"); // True = create parent pom.xml
        properties.setProperty(Config.GENERATE_TEST, "true");  // Create test files
        // Left empty here; saveModel later writes the project root into this key.
        properties.setProperty(Config.PROJECT_BASE_NAME, "");

        // This needs to be the current workspace name, otherwise the
        // parent pom will be incorrect
        String currentWorkspaceDir = context.getWorkspace().getRootDirStr();
        // The workspace root directory string is stored under WORKSPACE_NAME, which the comment
        // above ties to the generated parent pom.
        properties.setProperty(Config.WORKSPACE_NAME, currentWorkspaceDir);  
        
        // Set default knowledge pack name used by the wizards
        properties.setProperty(Config.KNOWLEDGE_PACK_NAME, Config.BASE_SHELL);

        return properties;
    }

    /**
     * Stores the rule parameters of the selected project or operation in the
     * configuration, or shows a warning when none are found.
     */
    private void setRuleParams(Config cfg, String ruleProjectName, String operationName) {
        // When the project is not found the method returns silently, storing nothing and showing
        // no warning.
        RSProject p = context.getWorkspace().getProject(ruleProjectName);
        if (p == null)
            return;
        
        // Stays null for a decision project when the operation name is null or matches no
        // operation.
        List<RuleParam> params = null;
        // Classic projects carry their parameters on the project itself; decision projects carry
        // them per operation.
        if (p.getProjectType() == RSProject.ProjectType.CLASSIC_RULE) {
            params = p.getRuleParams();
        } else if (operationName != null) {
        	DecisionOperation dop = p.getOperation(operationName);
            if (dop != null)
            	params = dop.getRuleParams();
        }
        
        // Existing rule parameters in the configuration are replaced only when a non-empty list is
        // found.
        if (params != null && params.size() > 0) {
            cfg.setRuleParams(params);
        } else {
            // The warning does not stop saving; for example, with no operation chosen and project
            // "P" it reads "No rule parameters found for  in P".
            setWarnMessage("No rule parameters found for " + operationName + " in " + ruleProjectName); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    /**
     * Returns null when the project is unknown, is not a decision project, or has no operation
     * with that name.
     */
    private DecisionOperation getDecisionOperation(String ruleProjectName, String operationName) {
    	DecisionOperation dop = null;
        RSProject p = context.getWorkspace().getProject(ruleProjectName);
        if (p == null)
            return dop;
        
        // A classic rule project never yields an operation here, even when an operation name is
        // passed.
        if ( (p.getProjectType() == RSProject.ProjectType.DECISION) && 
        	 (operationName != null) ) {
        	dop = p.getOperation(operationName);
        }
        return dop;
    }

    
    /**
     * Stores the selections of this page in the configuration model.
     */
    @Override
    public ValidationResult saveModel() {
        // Saving goes ahead only when validation reports no errors.
        ValidationResult result = validateFields();

        if (result.getErrors().size() == 0) {
            // Generation of test files is forced on each save, whatever earlier visits stored.
            context.getConfig().setProperty(Config.GENERATE_TEST, "true");
            // dest folder is given in the wizard page, no need to put here.
            
            // get jrules.home and ver from env
            extractEnv();
            // extractEnv must run first so the version is derived from the same home value that is
            // stored here.
            context.getConfig().setProperty(Config.JRULES_HOME, extractedJrulesHome);
            
            // Get the rule project selected
            String ruleProjectName = ruleProjectNameCombo.getText();
            // The root derived from the project name becomes PROJECT_BASE_NAME further down.
            String root = Util.getRoot(ruleProjectName);


            // Both the name lookup and the configuration search below depend on this project.
            RSProject selectedProject = context.getWorkspace().getProject(ruleProjectName);
            // With no project chosen, for example in a workspace without a decision service,
            // there is nothing more to store.
            if (selectedProject == null)
                return result;
            
            // Null for classic projects or when the operation combo text matches no operation.
            DecisionOperation dop = getDecisionOperation(ruleProjectName, ruleOperationsNameCombo.getText());
            // Null when the deployment combo text matches no configuration of this project.
            DeploymentConfiguration dep = selectedProject.findDeploymentConfiguration(deploymentConfigurationNameCombo.getText());
            
            // Only decision projects set the project name, the decision flag and the RuleApp path;
            // other projects clear the flag and the operation name.
            if (selectedProject.getProjectType() == RSProject.ProjectType.DECISION) {
            	context.getConfig().setProjectName(ruleProjectName);
				context.getConfig().setProperty(Config.DECISION_RULE_PROJECT_FLAG, "true");
				context.getConfig().setProperty(Config.DECISION_OPERATION_NAME, ruleOperationsNameCombo.getText());
            	// The RuleApp path is built only when an operation was found. For example, RuleApp
            	// "loans" and ruleset "approve" give "/loans/approve".
            	if (dop != null)
            		context.getConfig().setProperty(Config.RULEAPP_NAME, "/" + dep.getRuleAppName() + "/" + dop.getRulesetName());
			} else {
				context.getConfig().setProperty(Config.DECISION_RULE_PROJECT_FLAG, "false");
				context.getConfig().setProperty(Config.DECISION_OPERATION_NAME, "");
			}
            // Joins dependency names with commas and no trailing separator; "xomA" and "xomB"
            // become "xomA,xomB", and no dependencies give "".
            String xomProjects = "";
            for (String xp : selectedProject.getAllJavaDependencies(context.getWorkspace())) {
            	if (xomProjects.length() > 0)
            		xomProjects += ",";
            	xomProjects += xp;
            }
            // Jar dependencies are joined the same way into a separate property.
            String jars = "";
            for (String xp : selectedProject.getJarDependencies()) {
            	if (jars.length() > 0)
            		jars += ",";
            	jars += xp;
            }
           
            // Overwrites the empty PROJECT_BASE_NAME placeholder from buildTestProperties.
            context.getConfig().setProperty(Config.PROJECT_BASE_NAME, root);
            context.getConfig().setProperty(Config.RBO_PROJECT_NAMES, xomProjects);
            context.getConfig().setProperty(Config.RBO_JAR_NAMES, jars);
            context.getConfig().setProperty(Config.RULE_PROJECT_NAME, ruleProjectName);
            
            // Handling the creation of parent directrory of other files. 
            // If the parent directory already exists, we do not create parent pom file.
            // Otherwise, we will nee a parent pom file.
            String parentName = context.getConfig().getParentProjectName();
            // The parent pom is generated only when the parent project named in the configuration
            // does not already exist.
            if (Util.alreadyExists(parentName, context.getConfig()))
            	context.getConfig().setProperty(Config.GENERATE_PARENT, "false");
            else
            	context.getConfig().setProperty(Config.GENERATE_PARENT, "true");
            
            // Retrieve the rule params from the current rule project and save them to the model
            setRuleParams(context.getConfig(), ruleProjectNameCombo.getText(), ruleOperationsNameCombo.getText());
        }
        else {
            return result;
        }

        return result;
    }
    
    /**
     * Complete means a project is chosen and, for a decision project, an operation is chosen as
     * well; a classic project needs no operation.
     */
    public boolean isPageComplete() {
    	boolean complete = true;
		// An empty project text, as on first display, makes the page incomplete.
		if ((ruleProjectNameCombo.getText() != null) && (!ruleProjectNameCombo.getText().isEmpty())) {
	    	RSProject p = context.getWorkspace().getProject(ruleProjectNameCombo.getText());
	    	// A decision project stays incomplete until the operation combo has text, which is
	    	// impossible while that combo is empty.
	    	if ((p.getProjectType() == RSProject.ProjectType.DECISION) && (ruleOperationsNameCombo.getText().isEmpty())) { 
	    		System.out.println("Page Incomplete: Operation Name must be selected.");
	    		complete = false;
	    	}
	    } else {
    		complete = false;
    		System.out.println("Page Incomplete: Project Name must be selected.");
	    }
    	return complete;
    }

    /**
     * Override default behaviour.
     * <p>Saves the model and stays on this page with an error message when
     * the input or output parameter names do not exist.
     */
    @Override
    public IWizardPage getNextPage() {
        // The default next page is kept and returned unless errors below force the wizard to stay
        // here.
        IWizardPage next = super.getNextPage();
        // Clearing old messages first means only problems from this attempt are shown.
        setErrorMessage(null);
        setMessage(null);

        // saveModel writes the parameters that the checks below read back from the configuration.
        ValidationResult result = saveModel();
        
        if (result.getErrors().size() == 0) {

            String errorMsg = "";
            // create the error message .. if needed
            String inp = context.getConfig().getProperty(Config.INPUT_PARAM_NAMES);
            // Missing or empty input parameter names add an error naming the selected project.
            if (inp == null || inp.isEmpty())
                errorMsg += "No input params found for " + ruleProjectNameCombo.getText();
            
            String outp = context.getConfig().getProperty(Config.OUTPUT_PARAM_NAMES);
            if (outp == null || outp.isEmpty())
                errorMsg += "No output params found for " + ruleProjectNameCombo.getText();
                
            // Both missing-parameter texts are folded into a single error entry.
            if (errorMsg.length()>0) {
                result.addError(errorMsg);
            }
        }
        
        // Errors are joined with "; ", so errors "a" and "b" become "a; b".
        if (result.getErrors().size() > 0) {
            String msg = "";
            for (String error : result.getErrors()) {
                if (msg.length() > 0) 
                    msg += "; ";
                msg += error;
            }
            setErrorMessage(msg);                
            // Returning this page keeps the wizard from advancing while an error is shown.
            next = this;
        }

        return next;
    }

    /**
     * Handles selection events from all three combos. It only asks the container to refresh its
     * buttons, which runs isPageComplete and, through the default WizardPage.canFlipToNextPage,
     * getNextPage and therefore saveModel.
     */
    public void handleEvent(Event e) {
        Widget source = e.widget;
        ValidationResult valid = validateFields();

        if (source != null) {
            // Buttons are refreshed only when the event has a source widget and validation reports
            // OK.
            if (valid.getResultType().equals(ValidationResult.ValidationResultType.OK)) {
                // enable/disable the finish button
                getWizard().getContainer().updateButtons();
            }
        }
    }
}
