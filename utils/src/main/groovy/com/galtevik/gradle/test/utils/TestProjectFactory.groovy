/*
 * Builds Gradle test projects with ProjectBuilder and creates any requested folders before each
 * build. A standalone project uses the given directory. A child project gets a directory named
 * after it under its parent's directory and is attached with withParent. The map overload picks
 * one of these paths, and multiProject builds a root, then sends each subproject name through a
 * caller closure into that map path.
 */
package com.galtevik.gradle.test.utils

import java.nio.file.Files
import java.nio.file.Path
import org.gradle.api.Project
import org.gradle.testfixtures.ProjectBuilder

class TestProjectFactory {
    /**
     * These map keys are read by the map overload and written by multiProject.
     */
    private final static String PROJECT_GROUP = 'group'
    private final static String PROJECT_NAME = 'name'
    private final static String PROJECT_VERSION = 'version'
    private final static String PROJECT_DIR = 'projectDir'
    private final static String PARENT_PROJECT = 'parentProject'
    private final static String EXTRA_FOLDERS = 'extraFolders'

    static final Project basicProject(Path projectDir, String group, String name, String version, List<String> extraFolders) {
        Project prj = basicProjectBuilder(name, projectDir, extraFolders).build()
        prj.group = group
        prj.version = version
        return prj
    }

    static final Project basicProject(Project parentProject, String group, String name, String version, List<String> extraFolders) {
        File projectDir = parentProject.projectDir
        // createDirectories succeeds if the folder already exists, so a parent dir root plus name
        // "api" gives root/api.
        Path subprojectDir = Files.createDirectories(projectDir.toPath().resolve(name))
        Project prj = basicProjectBuilder(name, subprojectDir, extraFolders)
            .withParent(parentProject)
            .build()
        prj.version = version
        prj.group = group
        return prj
    }

    static final Project basicProject(Map params) {
        // By Groovy truth, a missing or null parent selects the standalone path, which reads the
        // projectDir key instead.
        if (params.get(PARENT_PROJECT)) {
            return basicProject(
                params.get(PARENT_PROJECT),
                params.get(PROJECT_GROUP),
                params.get(PROJECT_NAME),
                params.get(PROJECT_VERSION),
                params.get(EXTRA_FOLDERS)
            )
        }
        return basicProject(
            params.get(PROJECT_DIR),
            params.get(PROJECT_GROUP),
            params.get(PROJECT_NAME),
            params.get(PROJECT_VERSION),
            params.get(EXTRA_FOLDERS)
        )
    }

    static final Project multiProject(
        Path projectDir,
        String projectGroup,
        String projectName,
        String version,
        List<String> extraFolders,
        List<String> subprojectNames,
        Closure buildSubprojectConstructorArguments
    ) {
        Project project = basicProject(projectDir, projectGroup, projectName, version, extraFolders)
        subprojectNames.each {
            Map args = buildSubprojectConstructorArguments(it)
            // The parent and name are written after the closure runs, so they replace any such
            // entries it returned.
            args.put(PARENT_PROJECT, project)
            args.put(PROJECT_NAME, it)
            // This return only ends the current each iteration, and each discards the value.
            return basicProject(
                args
            )
        }
        return project
    }

    private static final ProjectBuilder basicProjectBuilder(String name, Path projectDir, List<String> extraFolders) {
        // Folders are resolved against the project dir, and missing intermediate folders are
        // created too, as with "src/main/java".
        extraFolders.each {
            Files.createDirectories(projectDir.resolve(it))
        }
        return ProjectBuilder.builder()
            .withName(name)
            .withProjectDir(projectDir.toFile())
    }

    /**
     * These getters let callers build maps with the same key names.
     */
    static final String getPROJECT_GROUP() { PROJECT_GROUP }

    static final String getPROJECT_NAME() { PROJECT_NAME }

    static final String getPROJECT_VERSION() { PROJECT_VERSION }

    static final String getPROJECT_DIR() { PROJECT_DIR }

    static final String getPARENT_PROJECT() { PARENT_PROJECT }

    static final String getEXTRA_FOLDERS() { EXTRA_FOLDERS }


}
