/*
 * Adds nothing to the shared backup agent; gives this package its own class.
 */
package app;

import com.app.media.components.BaseBackupAgent;

public class MCBackupAgent extends BaseBackupAgent
{
}
