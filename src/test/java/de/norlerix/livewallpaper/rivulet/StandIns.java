/*
 * A JUnit ExternalResource: before() builds a StandInServers over src/test/resources/promo and
 * after() stops it, so the servers live exactly as long as the test or class that holds the rule.
 */
package de.norlerix.livewallpaper.rivulet;

import org.junit.rules.ExternalResource;

import java.io.File;

import servers.StandInServers;

/** Runs the stand-in servers for the outside hosts (stubs/servers) during each test. */
public class StandIns extends ExternalResource
{
	private StandInServers servers;

	@Override
	protected void before() throws Throwable
	{
		servers = new StandInServers(new File("src/test/resources/promo"));
	}

	@Override
	protected void after()
	{
		servers.stop();
	}
}
