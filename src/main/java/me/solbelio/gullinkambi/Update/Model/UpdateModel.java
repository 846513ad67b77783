/*
 * Describes an available update: its prompt text, download location and flags.
 */
package me.solbelio.gullinkambi.Update.Model;

public interface UpdateModel
{
	String getTitle();

	String getDescription();

	String getDownloadUrl();

	boolean isNewVersion();

	boolean isForce();
}
