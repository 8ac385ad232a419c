/*
 * Marker interface with no members, implemented by the hand-guide path controller.
 */
package com.valrovio.shared.impl.packages.ft.gui.commands.pathfromhandguide;

public interface CbPathFromHandguideControllerInterface {

}
