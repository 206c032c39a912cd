/*
 * Collects the generated test project name, package name and RuleApp name and writes them into the
 * Config held by the shared WizardContext. createControl builds the three text fields and a hidden
 * warning area; it must run before the page is shown, because every other method reads those
 * fields. Showing the page calls onEnterPage, which fills the fields from the Config and then runs
 * saveAndValidate. Leaving a field and asking for the next page also run saveAndValidate. That
 * method writes the fields back through saveModel, runs Config.validate, and shows any errors
 * joined into the warning area.
 */
package com.lantara.accelerator.testplugin.wizards;

import com.lantara.accelerator.api.ValidationResult;
import com.lantara.accelerator.core.Config;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

/**
 * 
 * Wizard page for setting the generated test project name, package and RuleApp name
 *
 */
public class TestConfigurePage extends WizardPage implements RSWizardPage {

	/**
	 * Null until createControl runs, so init, saveModel and isPageComplete all depend on the
	 * control having been created.
	 */
	private Text testProjectNameText;
	private Text packageNameText;
	private Text ruleappNameText;
	
	/**
	 * Shared wizard state whose Config both supplies the initial field values and receives them
	 * back in saveModel.
	 */
	private WizardContext context;
	private static int size = 420;
	/**
	 * Loaded once for the class; addMessageArea turns it into an SWT Image for each message area
	 * it builds.
	 */
	private static ImageDescriptor warnImage = ImageDescriptor.createFromFile(
			TestSelectorPage.class, "/images/warning.png");
	private Label messageLabel;
	private Composite messageArea;

	public TestConfigurePage(String pageName, ImageDescriptor titleImage,
			WizardContext wizardContext) {
		super(pageName);
		Util.debug("TestConfigurePage::constructor");
		setTitle("Configure Generated Test Projects");
		setDescription("Configure the generated test project");
		setImageDescriptor(titleImage);
		
		this.context = wizardContext;
	}

	@Override
	public void setVisible(boolean visible) {
		Util.debug("TestConfigurePage::setVisible");
		super.setVisible(visible);
		
		// Showing the page reloads the fields from the Config, and hiding it writes them back to
		// the Config.
		if (visible) {
			onEnterPage();
		} else {
			saveModel();
		}
	}
	
	private void init() {
		testProjectNameText.setEditable(true);
		testProjectNameText.setEnabled(true);
		ruleappNameText.setEditable(true);
		ruleappNameText.setEnabled(true);
		ruleappNameText.setToolTipText("Enter the name of the RuleApp (e.g. /ValidationRuleApp/2.0/ValidationRuleSet)");
		
		// Only non-null values are copied, so a field keeps its current text when the Config has
		// no value for it.
		String packageName = this.context.getConfig().getProperty(Config.RULE_UTEST_PACKAGE);
		if (packageName != null) {
			packageNameText.setText(packageName);
		}
		
		String ruleAppName = this.context.getConfig().getRuleAppName();
		if (ruleAppName != null) {
			ruleappNameText.setText(ruleAppName);
		}
		
	}

	public void onEnterPage() {
		init();
		
		// The project name is overwritten from the Config only when test generation is on;
		// otherwise the field keeps its earlier text.
		if (this.context.getConfig().isGenerateTests()) {
			this.testProjectNameText.setText(this.context.getConfig().getRUnitTestProjectName());
		}
		
		// Validating on entry shows the Config's errors as soon as the page appears, before the
		// user edits anything.
		saveAndValidate();
	}

	/**
	 * One listener is shared by all three fields on focus-out; updateButtons makes the container
	 * ask the page again about its completeness.
	 */
	private Listener createListener() {
		Listener listener = new Listener() {
			public void handleEvent(Event event) {
				saveAndValidate();	
				getWizard().getContainer().updateButtons();
			}
		};
		return listener;
	}
	
	public void createControl(Composite parent) {
		Util.debug("TestConfigurePage::createControl");
		// Uses a three-column grid: each label takes column one and its text field spans the other
		// two (hspan - 1 = 2).
		int hspan = 3;

		Composite composite = new Composite(parent, SWT.NONE);
		
		GridLayout layout = new GridLayout();
		layout.numColumns = hspan;
		layout.verticalSpacing = 8;
		composite.setLayout(layout);
		
		GridData gd;

		Listener listener = createListener();
		
		String intro0Msg = "Specify the name of the generated test project";
		Util.addLabel(composite, intro0Msg, hspan, 2);
	
		// project name
		new Label(composite, SWT.NONE).setText("Test Project Name: ");

		this.testProjectNameText = new Text(composite, SWT.NONE);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalAlignment = SWT.BEGINNING;
		gd.horizontalSpan = hspan - 1;
		gd.widthHint = size;
		this.testProjectNameText.setLayoutData(gd);
		this.testProjectNameText.setToolTipText("This will be the name of the generated Java project used for "  +
				"testing the decision service");
		this.testProjectNameText.addListener(SWT.FocusOut, listener);
		
		Util.drawLine(composite, hspan);

		String intro1Msg = "Specify the package name for the generated test scaffolding code";
		Util.addLabel(composite, intro1Msg, hspan, 2);

		// package name
		new Label(composite, SWT.NONE).setText("Package Name: ");

		this.packageNameText = new Text(composite, SWT.NONE);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalAlignment = SWT.BEGINNING;
		gd.horizontalSpan = hspan - 1;
		gd.widthHint = size;
		this.packageNameText.setLayoutData(gd);
		this.packageNameText.setToolTipText("This will be the package where test scaffolding and samples will be generated");
		this.packageNameText.addListener(SWT.FocusOut, listener);
		
		Util.drawLine(composite, hspan);
		
		String introMsg = "RuleApp Configuration";
		Util.addLabel(composite, introMsg, hspan, 2);

		// RuleApp parameters
		new Label(composite, SWT.NONE).setText("RuleApp Name: ");

		this.ruleappNameText= new Text(composite, SWT.NONE);
		gd = new GridData();
		gd.horizontalAlignment = SWT.BEGINNING;
		gd.horizontalSpan = hspan - 1;
		gd.widthHint = size;
		this.ruleappNameText.setLayoutData(gd);
		this.ruleappNameText.addListener(SWT.FocusOut, listener);
		
		// The warning frame spans all three columns at a fixed 540x120 size and starts hidden
		// until saveAndValidate finds errors.
		this.messageArea = addMessageArea(composite);
		gd = new GridData();
		gd.horizontalAlignment = SWT.BEGINNING;
		gd.horizontalSpan = 3;
		gd.heightHint = 120;
		gd.widthHint = 540;
		this.messageArea.setLayoutData(gd);
		this.messageArea.setVisible(false);

		clearWarnMessage();

		setControl(composite);
		
		// Run after setControl so the buttons first reflect isPageComplete, which is false while
		// the fields are empty.
		getWizard().getContainer().updateButtons();
	}

	private void setWarnMessage(String msg) {
		this.messageLabel.setText(msg);
		// The message area and then the whole shell are laid out again, so wrapped multi-line
		// error text gets its space.
		this.messageArea.layout();
		this.messageArea.setVisible(true);
		getContainer().getShell().layout();
	}

	private void clearWarnMessage() {
		this.messageArea.setVisible(false);
	}

	/**
	 * Builds a bordered frame around a two-column row holding the icon and a wrapping label. The
	 * outer frame is returned so the caller can size it and toggle its visibility as a unit.
	 */
	private Composite addMessageArea(Composite parent) {
		Composite border = new Composite(parent, SWT.BORDER);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		border.setLayout(gridLayout);

		Composite messageArea = new Composite(border, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		messageArea.setLayout(layout);
		messageArea.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		final Label imageLabel = new Label(messageArea, SWT.NONE);
		imageLabel.setImage(warnImage.createImage());
		imageLabel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_CENTER | GridData.VERTICAL_ALIGN_BEGINNING));

		// release the warning image together with the message area
		border.addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event e) {
				imageLabel.getImage().dispose();
			}
		});

		this.messageLabel = new Label(messageArea, SWT.WRAP);
		GridData data = new GridData(GridData.FILL_HORIZONTAL
				| GridData.VERTICAL_ALIGN_BEGINNING | GridData.GRAB_HORIZONTAL);
		this.messageLabel.setLayoutData(data);
		
		return border;
	}

	private ValidationResult validateFields()  {
		ValidationResult result = new ValidationResult();

		return result;
	}

	@Override
	public ValidationResult saveModel() {
		Util.debug("TestConfigurePage::saveModel");
		// Returns an empty result when another page is current, so this page does not write its
		// text into the Config then.
		if (getContainer().getCurrentPage() != this) {
			return new ValidationResult();
		}
		
		ValidationResult result = validateFields();

		if (result.getErrors().size() == 0) {
			this.context.getConfig().setProperty(Config.RULE_UTEST_PROJECT_NAME, this.testProjectNameText.getText());
			this.context.getConfig().setProperty(Config.RULE_UTEST_PACKAGE, this.packageNameText.getText());
			this.context.getConfig().setProperty(Config.RULEAPP_NAME, this.ruleappNameText.getText());
			// The resource flag is set to "true" each time the three fields are saved.
			this.context.getConfig().setProperty(Config.RULE_UTEST_USE_RES, "true");
		}
		return result;
	}

	public boolean isPageComplete() {
		Util.debug("TestConfigurePage::isPageComplete");
		boolean complete = false;
		
		// The page is complete only when all three fields hold text. A blank package name gives
		// false, while a single space counts as filled.
		if ((this.testProjectNameText.getText() != null) && (!this.testProjectNameText.getText().isEmpty()) &&
				(this.packageNameText.getText() != null) && (!this.packageNameText.getText().isEmpty()) &&
					(this.ruleappNameText.getText() != null) && (!this.ruleappNameText.getText().isEmpty())) {
			complete = true;
		}
		
		return complete;
	}

	@Override
	public IWizardPage getNextPage() {
		Util.debug("TestConfigurePage::getNextPage");
		// The default next page is fetched first and then replaced by this page when validation
		// fails, so the wizard stays here.
		IWizardPage next = super.getNextPage(); 
		if (!saveAndValidate()) {
			// not valid, block flipping to next page
			next = this;
		}
		
		return next;
	}
	
	private boolean saveAndValidate() {
		Util.debug("TestConfigurePage::saveAndValidate");
		boolean isValid = true;
		// Old warnings and the header message are cleared first, so errors that have since been
		// fixed disappear.
		clearWarnMessage();

		setMessage(null);
		ValidationResult result = saveModel();
		// Config.validate runs only when saveModel reported no errors. Otherwise the saveModel
		// errors are the ones shown.
		if (result.getErrors().size() == 0) {
			result = this.context.getConfig().validate();
		} 

		if (result.getErrors().size() > 0) {
			isValid = false;
			String msg = "";
			// Errors are joined with newlines and no trailing newline; for example ["a", "b"]
			// becomes "a\nb".
			for (String error : result.getErrors()) {
				if (msg.length() > 0) {
					msg += "\n";
				}
			    
			    msg += error;
			}
			
			setWarnMessage(msg);
		} 
		
		return isValid;
	}

	@Override
	public boolean canFlipToNextPage() {
		Util.debug("TestConfigurePage::canFlipToNextPage");
		return false;
	}

}
