package com.valrovio.shared.impl.packages.eye.gui.cards.common;

import com.valrovio.shared.impl.packages.eye.gui.cards.common.interfaces.ImageFeedInterface;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;

/**
 * Shows an image with four draggable points joined into a closed outline. Each point's new
 * position is reported to the parent when the mouse is released.
 */
public class ImageFeedPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    /**
     * The image being displayed
     */
    private BufferedImage img;
    private int imgOffset = 0;

    private Point p1 = new Point(), p2 = new Point(), p3 = new Point(), p4 = new Point();
    private final Map<String, Point> names;
    private final Point[] points;
    private int squareOffset = 10;

    private Point lastClicked;
    private Point lastSelectedPoint;

    //flag to check if we use color splitter
    private boolean isSamplerActive = false;

    //flag to check if aio is shown
    private boolean isAIOShown = true;

    /*
    Initialize default point location in percentage.
     */
    public ImageFeedPanel(final ImageFeedInterface parent, final BufferedImage img) {
        this.img = img;
        /*Initialize points coordinates*/
        names = new HashMap<>();
        //location in percentage
        p1.x = img.getWidth() * 35 / 100;
        p1.y = img.getHeight() * 25 / 100;

        p2.x = img.getWidth() * 65 / 100;
        p2.y = img.getHeight() * 25 / 100;

        p3.x = img.getWidth() * 65 / 100;
        p3.y = img.getHeight() * 75 / 100;

        p4.x = img.getWidth() * 35 / 100;
        p4.y = img.getHeight() * 75 / 100;

        names.put("Point 1", p1);

        names.put("Point 2", p2);

        names.put("Point 3", p3);

        names.put("Point 4", p4);

        // The array holds the same Point objects as the fields, so dragging a point from the array
        // moves the drawn point. The order follows the HashMap, not the point number.
        points = new Point[names.values().toArray().length];
        names.values().toArray(points);

        /*Add mouse listener*/
        addMouseListener(new MouseAdapter() {

            @Override
            public void mousePressed(MouseEvent e) {
                lastClicked = new Point(e.getX(), e.getY());
                // The point nearest the press is the one dragged and reported until the next
                // press.
                lastSelectedPoint = nearestPoint(points, lastClicked);
            }

        });
        addMouseMotionListener(new MouseAdapter() {

            @Override
            public void mouseDragged(MouseEvent e) {
                // The drag is clamped to 0..width and 0..height of the image.
                int x = e.getX() < 0 ? 0 : e.getX();
                int y = e.getY() < 0 ? 0 : e.getY();
                //limit borders
                x = x > img.getWidth() ? img.getWidth() : x;
                y = y > img.getHeight() ? img.getHeight() : y;
                //No moving if color sampler is active
                if (!isSamplerActive)
                    movePoint(lastSelectedPoint, x, y);
            }
        });
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent e) {
                Point relativePercentage = new Point();
                Point pointCoordinates = new Point();

                // The position is converted to whole percentages of the image, truncated. For
                // example, x 320 on a 640-wide image gives 50.
                relativePercentage.x = (int) ((double) lastSelectedPoint.x / img.getWidth() * 100);
                relativePercentage.y = (int) ((double) (lastSelectedPoint.y - imgOffset) / img.getHeight() * 100);

                // scale the click position to a 1280 x 720 frame
                pointCoordinates.x = (int) lastClicked.x * 1280 / img.getWidth();
                // For example, a press at x 320 on a 640-wide image gives 640.
                pointCoordinates.y = (int) (lastClicked.y - imgOffset) * 720 / img.getHeight();

                // The name is found by coordinate equality, so if two points coincide, whichever
                // the map yields first is reported.
                parent.setPointParameter(getKeyByValue(names, lastSelectedPoint), relativePercentage, pointCoordinates);
            }
        });
    }

    /**
     * Find the nearest point from the given point
     * - Used to find the nearest point from mouse click coordinates
     */
    public static Point nearestPoint(Point[] points, Point point) {
        /*fetch initial point to compare with and set it as minimum*/
        Point p = points[0];
        // A strict comparison keeps the earlier point on ties. An empty array throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < points.length; i++) {
            if (points[i].distance(point) < p.distance(point)) {
                p = points[i];
            }
        }
        return p;
    }

    /**
     * Repaint the panel if the new location is different
     */
    private void movePoint(Point p, int x, int y) {
        // Repaints only when the position actually changes.
        if (p.x != x || p.y != y) {
            p.x = x;
            p.y = y;
            repaint();
        }
    }

    /**
     * Update the buffered image object
     */
    public void setImage(BufferedImage img) {
        this.img = img;
        repaint();
    }

    /**
     * Update the points coordinates
     */

    public void setPoint(String pointName, int x, int y) {
        Point p = new Point();
        // x and y are percentages of the image. For example, (50,50) on a 640x480 image gives
        // (320,240) before the offset.
        p.x = img.getWidth() * x / 100;
        p.y = img.getHeight() * y / 100 + imgOffset;

        // pointName must be one of the four names for the field, the map and the array to stay in
        // step.
        if (pointName.equals("Point 1"))
            p1 = p;
        else if (pointName.equals("Point 2"))
            p2 = p;
        else if (pointName.equals("Point 3"))
            p3 = p;
        else if (pointName.equals("Point 4"))
            p4 = p;
        names.put(pointName, p);
        // Refreshes the array in place, so nearest-point lookup and dragging use the new Point
        // objects.
        names.values().toArray(points);
        repaint();
    }

    /*
     * Prefer the size of the image when one is set
     */

    @Override
    public Dimension getPreferredSize() {
        // Prefers the image's own size so the panel is not scaled around it.
        return img == null ? super.getPreferredSize() : new Dimension(img.getWidth(), img.getHeight());
    }

    /**
     * Utility method which determines the location to draw the image at based on
     * the size of the image and the size of the panel, position the image at the
     * center of the panel
     */
    protected Point getImageLocation() {
        Point p = null;
        if (img != null) {
            int x = (getWidth() - img.getWidth()) / 2;
            // Centres the image, then shifts it down by imgOffset.
            int y = (getHeight() - img.getHeight()) / 2 + imgOffset;

            p = new Point(x, y);
        }
        return p;
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);

        if (img != null) {
            Point p = getImageLocation();

            g.drawImage(img, p.x, p.y, this);

        }
        // Points and outline are hidden while the colour sampler is active or the AIO is hidden.
        if (!isSamplerActive && isAIOShown) {
            drawPoints(g);
            drawLines(g);
        }
    }

    private void drawPoints(Graphics g) {

        g.setColor(Color.GREEN);
        g.fillOval(p1.x - (squareOffset / 2), p1.y - (squareOffset / 2), squareOffset, squareOffset);
        g.fillOval(p2.x - (squareOffset / 2), p2.y - (squareOffset / 2), squareOffset, squareOffset);
        g.fillOval(p3.x - (squareOffset / 2), p3.y - (squareOffset / 2), squareOffset, squareOffset);
        g.fillOval(p4.x - (squareOffset / 2), p4.y - (squareOffset / 2), squareOffset, squareOffset);
    }

    private void drawLines(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setStroke(new BasicStroke(3));

        // Drawn in the order 1, 2, 3, 4 and back to 1, so the outline follows the point numbering.
        g2.drawLine(p1.x, p1.y, p2.x, p2.y);
        g2.drawLine(p2.x, p2.y, p3.x, p3.y);
        g2.drawLine(p3.x, p3.y, p4.x, p4.y);
        g2.drawLine(p4.x, p4.y, p1.x, p1.y);
    }

    public static String getKeyByValue(Map<String, Point> map, Point value) {
        for (Map.Entry<String, Point> entry : map.entrySet()) {
            if (entry.getValue().equals(value)) {
                return entry.getKey();
            }
        }
        return null;
    }

    public void setSamplerActive(Boolean active) {
        this.isSamplerActive = active;
    }

    public void showAIO(boolean isShown) {
        // Takes effect on the next repaint; nothing is repainted here.
        isAIOShown = isShown;
    }
}
