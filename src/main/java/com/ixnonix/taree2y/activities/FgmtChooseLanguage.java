/*
 * Declares FgmtChooseLanguage as an empty class with no members or behavior.
 */
package com.ixnonix.taree2y.activities;

public class FgmtChooseLanguage  {

}
