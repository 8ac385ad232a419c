package com.valrovio.shared.impl.gui.cards.device;

import com.valrovio.shared.libraries.comm.hardware.ComputeBox;
import com.valrovio.shared.libraries.comm.hardware.EthernetDevice;
import com.valrovio.shared.libraries.comm.hardware.EthernetDiscovery;
import com.valrovio.shared.libraries.comm.hardware.IDeviceConnection;
import com.valrovio.shared.libraries.comm.hardware.NoConnection;
import com.valrovio.shared.libraries.comm.hardware.ToolConnector;
import com.valrovio.shared.libraries.general.Async;
import com.valrovio.shared.libraries.general.Log;

import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

/**
 * Class that discovers the connections available and provides a query functionality.
 *
 */
class DiscoveryHandler
{
    private IDeviceConnection[] connections;

    /**
     * @return List of the devices discovered by the last call to queryConnections().
     */
    public IDeviceConnection[] get( )
    {
        return connections;
    }

    /**
     * Performs a discovery connections. After this is done a call to get() will return the found connections.
     * 
     */
    public synchronized void queryConnections( )
    {
        // ToolConnector is built on a background task so it runs alongside the Ethernet discovery
        // below; its result is only collected after the device slots are filled.
        Future<ToolConnector> tcFuture = Async.run( new Callable<ToolConnector>( )
        {
            @Override
            public ToolConnector call( )
            {
                return new ToolConnector( );
            }

        } );

        EthernetDiscovery discovery = new EthernetDiscovery( );
        IDeviceConnection[] arr;
        EthernetDevice curr;
        int count = 0;
        try
        {
            // If listing fails, count stays 0 and the result holds only the two fixed entries.
            count = discovery.getDeviceList( ).size( );
        }
        catch( Exception e )
        {
            Log.severe( e );
        }

        // Layout: slot 0 is NoConnection, slot 1 the tool connector, slots 2 onward the sorted
        // devices. Three devices give a length of 5.
        arr = new IDeviceConnection[count + 2];
        arr[0] = new NoConnection( );
        IDeviceConnection[] tmpSubArray = new IDeviceConnection[count];

        for( int i = 0; i < count; i++ )
        {
            curr = discovery.getDeviceList( ).get( i );
            tmpSubArray[i] = new ComputeBox( curr );
        }

        // Only the discovered devices are sorted, so the two fixed slots never move.
        Arrays.sort( tmpSubArray, new ConnectionComparator( ) );

        for( int i = 0; i < count; i++ )
        {
            arr[i + 2] = tmpSubArray[i];
        }

        // the tool connector always takes the second slot
        try
        {
            // If the future fails, slot 1 stays null and ComputeBox gets no tool connector.
            arr[1] = tcFuture.get( );
            ComputeBox.setToolConnector( tcFuture.get( ) );
        }
        catch( Exception e )
        {
            Log.severe( e );
        }

        // Assigned only once the array is complete. get() returns null until the first query
        // finishes.
        connections = arr;
    }
}
