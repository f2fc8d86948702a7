/*
 * Stand-in for Nokia UI API's com.nokia.mid.ui.FullCanvas (not served by any registry):
 * a Canvas in full-screen mode, with only what GameCanvas uses.
 */
package com.nokia.mid.ui;

public abstract class FullCanvas extends javax.microedition.lcdui.Canvas
{
  protected FullCanvas()
  {
    setFullScreenMode(true);
  }
}
