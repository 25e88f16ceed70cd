/*
 * Checks ProjectUtils.name, including its null placeholder, and checks that toBoolean parses
 * yes/no words while falling back to its default.
 */
package com.galtevik.gradle.utils

import org.gradle.api.Project
import org.gradle.testfixtures.ProjectBuilder
import org.junit.Assert
import org.junit.Test

public class ProjectUtilsTest {

    @Test public void nameAndToBoolean() {
        Assert.assertEquals("Project[NULL]", ProjectUtils.name(null))
        Project project = ProjectBuilder.builder().withName("app").build()
        project.group = "com.galtevik"
        project.version = "1.0"
        Assert.assertEquals("Project[group='com.galtevik'; name='app'; version='1.0']", ProjectUtils.name(project))

        // The mixed-case spellings show matching ignores case.
        ["true", "YES", "On", "1"].each { Assert.assertTrue(it, ProjectUtils.toBoolean(it, false)) }
        ["false", "NO", "Off", "0"].each { Assert.assertFalse(it, ProjectUtils.toBoolean(it, true)) }
        // Unrecognised input, including a leading space or "2", returns whichever default is
        // passed, so both defaults are tried.
        [null, "", " true", "2"].each {
            Assert.assertTrue(String.valueOf(it), ProjectUtils.toBoolean(it, true))
            Assert.assertFalse(String.valueOf(it), ProjectUtils.toBoolean(it, false))
        }
    }
}
