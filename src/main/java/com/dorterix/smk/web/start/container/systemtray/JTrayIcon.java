/*
 * A tray icon that shows a Swing JPopupMenu. When a press or release is the platform's popup
 * trigger, it moves a shared undecorated, always-on-top dialog so that the menu's bottom sits at
 * the click point. It then shows the dialog and opens the menu in the dialog's content pane. A
 * single listener hides the dialog again when the menu closes or is cancelled. The dialog and the
 * listener are static, so every instance shares them.
 */
package com.dorterix.smk.web.start.container.systemtray;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.TrayIcon;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JDialog;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Tray icon which shows a Swing JPopupMenu instead of an AWT PopupMenu.
 * The menu is shown inside an undecorated, always-on-top dialog which is
 * hidden again once the menu closes.
 */
public class JTrayIcon
    extends TrayIcon
{
    /**
     * The null owner means the dialog belongs to no application window; it exists only as a
     * showing component that the menu can be opened against.
     */
    private static final JDialog DIALOG = new JDialog( ( Frame )null );


    private JPopupMenu menu;

    /**
     * A single instance, so setJPopupMenu can detach it from a menu being replaced.
     */
    private static final PopupMenuListener POPUP_MENU_LISTENER;

    static
    {
        DIALOG.setUndecorated( true );
        DIALOG.setAlwaysOnTop( true );

        POPUP_MENU_LISTENER = new PopupMenuListener()
        {
            @Override
            public void popupMenuWillBecomeVisible( final PopupMenuEvent event )
            {
            }

            @Override
            public void popupMenuWillBecomeInvisible( final PopupMenuEvent event )
            {
                DIALOG.setVisible( false );
            }

            @Override
            public void popupMenuCanceled( final PopupMenuEvent event )
            {
                DIALOG.setVisible( false );
            }
        };
    }


    public JTrayIcon( final Image image )
    {
        this( image, null );
    }

    public JTrayIcon( final Image image, final String tooltip )
    {
        super( image, tooltip );

        // Both press and release are checked because platforms differ on which of the two events
        // reports isPopupTrigger.
        addMouseListener( new MouseAdapter()
        {
            @Override
            public void mousePressed( final MouseEvent event )
            {
                showJPopupMenu( event );
            }

            @Override
            public void mouseReleased( final MouseEvent event )
            {
                showJPopupMenu( event );
            }
        } );
    }


    protected void showJPopupMenu( final MouseEvent event )
    {
        if ( event.isPopupTrigger() )
        {
            // Without a menu set through setJPopupMenu, the trigger is ignored.
            if ( menu != null )
            {
                Dimension size = menu.getPreferredSize();

                // Example: a trigger at y=800 with a menu 120 pixels tall places the dialog at
                // y=680, so the menu opens upward and ends at the click point.
                showJPopupMenu( event.getX(), event.getY() - size.height );
            }
        }
    }

    protected void showJPopupMenu( final int ox, final int oy )
    {
        DIALOG.setLocation( ox, oy );
        // The dialog must be showing before menu.show, because the menu is positioned relative to
        // its invoker component.
        DIALOG.setVisible( true );

        menu.show( DIALOG.getContentPane(), 0, 0 );

        DIALOG.toFront();
    }

    public void setJPopupMenu( final JPopupMenu menu )
    {
        // Detaching from the previous menu stops that menu from hiding the shared dialog after it
        // has been replaced.
        if ( this.menu != null )
        {
            this.menu.removePopupMenuListener( POPUP_MENU_LISTENER );
        }
        this.menu = menu;

        // menu must not be null here, since the listener is added unconditionally.
        menu.addPopupMenuListener( POPUP_MENU_LISTENER );
    }
}
