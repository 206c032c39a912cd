/*
 * Wizard pages implement saveModel to store their input and report validation.
 */
package com.lantara.accelerator.testplugin.wizards;

import com.lantara.accelerator.api.ValidationResult;

public interface RSWizardPage {
    ValidationResult saveModel();
}
