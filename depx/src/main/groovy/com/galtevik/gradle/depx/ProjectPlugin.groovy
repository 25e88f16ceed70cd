/*
 * Applies a Gradle plugin that can rewrite the versions of external dependencies while each
 * configuration resolves. The root project creates the shared Extension and every subproject
 * reuses that same instance, so substitution and override settings are build-wide. Each dependency
 * request goes through one rule. A project returned by the extension, if its group is the requested
 * one, supplies the version first; otherwise a project property named after the module does. Any
 * resulting version change fails the build unless the extension allows overrides.
 */
package com.galtevik.gradle.depx

import org.gradle.api.GradleException
import org.gradle.api.Plugin
import org.gradle.api.Project
import org.gradle.api.artifacts.DependencyResolveDetails

class ProjectPlugin implements Plugin<Project> {
  public static final EXTENSION_NAME = "depx"

  @Override
  void apply(Project project) {
    // the extension is created on the root project and shared with subprojects
    def extension = null
    if (project.is(project.rootProject)) {
      extension = project.extensions.create(EXTENSION_NAME, Extension, project)
    } else {
      // Relies on the root project having applied the plugin first, because getByName throws when
      // the extension does not exist.
      extension = project.rootProject.extensions.getByName(EXTENSION_NAME)
    }
    addResolutionStrategy(project, extension)
  }

  private void addResolutionStrategy(Project project, Extension extension) {
    // The all hook covers configurations that exist now and any added later, so late
    // configurations get the rule too.
    project.configurations.all {
      resolutionStrategy {
        eachDependency { DependencyResolveDetails details ->
          project.logger.info("[${project.name}] ${EXTENSION_NAME} dependency configuration resolution strategy processing")
          String requestedDependency = "${details.requested.group}:${details.requested.name}:${details.requested.version}"
          project.logger.debug("[${project.name}] requested dependency: '${requestedDependency}'")

          String overrideProp = details.requested.name
          // A substitutable project of the requested group takes precedence, and the property
          // override is checked only when this lookup finds nothing.
          Project substitutedProject = extension.getSubstitutable(details.requested.name)

          if (substitutedProject && "${substitutedProject.group}" == details.requested.group) {
            String substitutedProjectVersion = substitutedProject.version
            if (!substitutedProjectVersion.equals(details.target.version)) {
              project.logger.info("[${project.name}] EXTERNAL DEPENDENCY VERSION OVERRIDE!")
              project.logger.info("[${project.name}] Current request: '${details.requested}'")
              project.logger.info("[${project.name}] Current target: '${details.target}'")
              project.logger.info("[${project.name}] Substituted project version value: '${substitutedProjectVersion}'")
              details.useVersion(substitutedProjectVersion)
            }
          } else if (project.hasProperty(overrideProp)) {
            // For example, passing -Pcore=2.1 makes any requested module named core resolve to
            // version 2.1.
            String overridingVersion = project[overrideProp]
            if (!overridingVersion.equals(details.target.version)) {
              project.logger.info("[${project.name}] EXTERNAL DEPENDENCY VERSION OVERRIDE!")
              project.logger.info("[${project.name}] Current request: '${details.requested}'")
              project.logger.info("[${project.name}] Current target: '${details.target}'")
              project.logger.info("[${project.name}] Overridding value: '${overridingVersion}'")
              details.useVersion(overridingVersion)
            }
          }
          // Target reflects any useVersion above, so a request for 1.0 overridden to 2.0 falls
          // into the else branch.
          if (details.requested.version.equals(details.target.version)) {
            project.logger.info("[${project.name}] resolved dependency: '${requestedDependency}'")
          } else {
            project.logger.info("[${project.name}] resolved overridden dependency: '${requestedDependency}' -> '${details.target.version}'")
            // The restriction applies to both substitution and property overrides, because it only
            // checks whether the version changed.
            if (!extension.overridesAllowed) {
              throw new GradleException("[${project.name}:${project.version}] external dependency resolution failure: overrides are restricted for this build; turn off project substitution or the override restriction via ${EXTENSION_NAME} configuration.")
            }
          }
        }
      }
    }
  }
}
