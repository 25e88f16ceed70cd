/*
 * Tests the version plugin. A SNAPSHOT version becomes a UTC timestamp with status 'integration'.
 * A release version is kept with status 'release'. A project with no version is refused.
 */
package com.galtevik.gradle.version

import com.galtevik.gradle.test.utils.TestProjectFactory
import java.text.SimpleDateFormat
import org.gradle.api.Project
import org.junit.Assert
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

public class ProjectPluginTest {

    @Rule public TemporaryFolder temp = new TemporaryFolder()

    Project applyTo(String version) {
        Project project = TestProjectFactory.basicProject(temp.newFolder().toPath(), "com.galtevik", "app", version, [])
        project.apply plugin: 'com.galtevik.gradle.version'
        return project
    }

    @Test public void snapshotGetsUtcTimestampAndIntegrationStatus() {
        Project project = applyTo("1.2-SNAPSHOT")
        String version = project.version.toString()
        // The 14 digits match the yyyyMMddHHmmss pattern used to parse the version below.
        Assert.assertTrue(version, version ==~ /1\.2-\d{14}/)
        def utc = new SimpleDateFormat('yyyyMMddHHmmss')
        utc.timeZone = TimeZone.getTimeZone('UTC')
        // The '1.2-' prefix is stripped, and the rest is parsed as UTC. It must lie within 60000
        // ms (one minute) of now, which allows for test runtime.
        Assert.assertTrue(version, Math.abs(utc.parse(version - '1.2-').time - System.currentTimeMillis()) < 60000)
        Assert.assertEquals('integration', project.status)
    }

    @Test public void releaseVersionStaysWithReleaseStatus() {
        Project project = applyTo("3.1")
        Assert.assertEquals('3.1', project.version.toString())
        Assert.assertEquals('release', project.status)
    }

    @Test public void projectWithoutVersionIsRefused() {
        try {
            applyTo(Project.DEFAULT_VERSION)
            // Assert.fail throws an AssertionError, which is an Error and not an Exception, so the
            // catch below does not swallow it.
            Assert.fail("Expecting the plugin to refuse a project with no version")
        } catch (Exception e) {
            // The message is read from e.cause because the plugin's refusal is expected to arrive
            // wrapped in another exception.
            Assert.assertTrue(e.cause.message, e.cause.message.contains("Must specify 'project.version'"))
        }
    }
}
