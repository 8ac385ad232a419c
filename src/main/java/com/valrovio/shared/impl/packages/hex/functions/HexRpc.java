/*
 * Empty subclass of ConnectedProductRpc that adds no members, so it inherits all of its behaviour
 * unchanged.
 */
package com.valrovio.shared.impl.packages.hex.functions;

import com.valrovio.shared.impl.comm.ConnectedProductRpc;

public class HexRpc extends ConnectedProductRpc {

}
