/*
 * Runnable whose run does nothing, for callers needing a no-effect task.
 */
package com.torsarel.mms.general;

class EmptyRunnable implements Runnable
{

    @Override
    public void run()
    {

    }
}
