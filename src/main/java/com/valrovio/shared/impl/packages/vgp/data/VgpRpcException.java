package com.valrovio.shared.impl.packages.vgp.data;

/**
 * Exception used to signal an error in the VGP remote procedure call to the computebox.
 */
@SuppressWarnings("serial")
public class VgpRpcException extends Exception
{

   /**
    * A checked exception. Every constructor passes its arguments to Exception unchanged.
    */
   public VgpRpcException()
   {
      super();
   }

   public VgpRpcException(String arg0)
   {
      super(arg0);
   }

   public VgpRpcException(Throwable arg0)
   {
      super(arg0);
   }

   public VgpRpcException(String arg0, Throwable arg1)
   {
      super(arg0, arg1);
   }

   public VgpRpcException(String arg0, Throwable arg1, boolean arg2, boolean arg3)
   {
      // The two flags enable suppression and a writable stack trace, as in Exception.
      super(arg0, arg1, arg2, arg3);
   }
}
