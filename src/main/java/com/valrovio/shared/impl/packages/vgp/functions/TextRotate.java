/*
 * Draws a string turned 90 degrees counterclockwise onto a transparent ABGR image, then crops the
 * image to the smallest rectangle holding any non-zero pixel. rotateText measures the text on a
 * 1x1 scratch image, swaps width and height for the real image and adds 30 pixels of spare width.
 * autoCrop then removes that spare margin and any other empty border.
 */
package com.valrovio.shared.impl.packages.vgp.functions;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

public class TextRotate
{

   public BufferedImage getCroppedRotatedTextImage(Font font, Color textColor, String text)
   {
      BufferedImage img = rotateText(font, textColor, text);
      img = autoCrop(img);
      return img;
   }

   /**
    * Scans every pixel. A pixel counts as content whenever its ARGB value is non-zero. Example:
    * content spanning x 3 to 7 and y 2 to 4 yields getSubimage(3, 2, 5, 3).
    */
   public BufferedImage autoCrop(BufferedImage source)
   {
      // Find top,left corner and bottom, right corner. Uses alpha=0 as end criteria
      int width = source.getWidth();
      int height = source.getHeight();

      int topY = Integer.MAX_VALUE;
      int topX = Integer.MAX_VALUE;
      int bottomY = -1;
      int bottomX = -1;

      // Slow code
      for (int y = 0; y < height; y++)
      {
         for (int x = 0; x < width; x++)
         {
            if (source.getRGB(x, y) != 0)
            { // not fully transparent
               if (x < topX)
               {
                  topX = x;
               }
               if (x > bottomX)
               {
                  bottomX = x;
               }

               if (y < topY)
               {
                  topY = y;
               }
               if (y > bottomY)
               {
                  bottomY = y;
               }
            }
         }
      }
      
      // All four bounds are updated together, so bottomX still being -1 means no pixel was found
      // and the other bounds are unset.
      if (bottomX == -1) {
         throw new IllegalStateException("source image contained only transparent pixels");
      }
      
      // getSubimage returns a view that shares pixel data with the source image.
      return source.getSubimage(topX, topY, bottomX - topX + 1, bottomY - topY + 1);
   }

   public BufferedImage rotateText(Font font, Color textColor, String text)
   {
      // First use standard image to calculate the dimensions of rotated text.
      BufferedImage img = new BufferedImage(1, 1, BufferedImage.TYPE_4BYTE_ABGR);
      // The scratch image only supplies a Graphics with a FontRenderContext for measuring the
      // string bounds.
      Graphics g = img.getGraphics();
      g.setFont(font);
      FontRenderContext frc = g.getFontMetrics().getFontRenderContext();
      Rectangle2D textBounds = font.getStringBounds(text, frc);
      g.dispose();

      // Real image with rotated width and height
      int w = (int) Math.ceil(textBounds.getWidth());
      int h = (int) Math.ceil(textBounds.getHeight());
      int extraWidth = 30; // Text sometimes falls outside image, so increase image
      int newWidth = h + extraWidth;
      // Width and height are swapped because the text will run vertically. Example: bounds of
      // 100x20 give a 50x100 image.
      int newHeight = w;
      img = new BufferedImage(newWidth, newHeight, BufferedImage.TYPE_4BYTE_ABGR);
      g = img.getGraphics();
      Graphics2D gx = (Graphics2D) g;
      // Clearing first makes every pixel 0, which autoCrop treats as empty. Src then writes the
      // text pixels as drawn.
      gx.setComposite(AlphaComposite.Clear);
      gx.fillRect(0, 0, newWidth, newHeight);
      gx.setComposite(AlphaComposite.Src);
      gx.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      g.setColor(textColor);
      g.setFont(font);
      // Rotates by -90 degrees about the bottom-centre point where drawString starts the baseline,
      // so the text reads from bottom to top along a vertical line at mid-width.
      gx.rotate(Math.toRadians(-90.0), (newWidth / 2), (newHeight));
      g.drawString(text, newWidth / 2, newHeight);
      g.dispose();
      return img;
   }

}
