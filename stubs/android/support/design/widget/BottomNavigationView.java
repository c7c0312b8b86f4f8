// Stand-in for the design library's BottomNavigationView: a horizontal LinearLayout with one
// Button per item of the menu named by its "menu" attribute.
package android.support.design.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the design library's widget, which extends FrameLayout and shows icons with titles, this
 * stub is a LinearLayout of equal-width text Buttons, one per visible item of the menu named by an
 * attribute called "menu". Taps, setSelectedItemId and the listener's boolean return choose and
 * recolour the selected button with fixed colours rather than theme ones.
 */
public class BottomNavigationView extends LinearLayout {

    public interface OnNavigationItemSelectedListener {
        boolean onNavigationItemSelected(MenuItem item);
    }

    private static final int SELECTED_TEXT = Color.WHITE;
    private static final int SELECTED_BACKGROUND = 0xFF1A237E;
    private static final int OTHER_TEXT = 0xFF212121;
    private static final int OTHER_BACKGROUND = 0xFFE0E0E0;

    private final List<MenuItem> items = new ArrayList<MenuItem>();
    private final List<Button> buttons = new ArrayList<Button>();
    private OnNavigationItemSelectedListener listener;

    public BottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);

        int menuRes = 0;
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if ("menu".equals(attrs.getAttributeName(i))) {
                    menuRes = attrs.getAttributeResourceValue(i, 0);
                }
            }
        }
        if (menuRes == 0) {
            return;
        }

        Menu menu = new PopupMenu(context, this).getMenu();
        new MenuInflater(context).inflate(menuRes, menu);
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            if (!item.isVisible()) {
                continue;
            }
            Button button = new Button(context);
            button.setText(item.getTitle());
            button.setAllCaps(false);
            if (item.getItemId() != 0) {
                button.setId(item.getItemId());
            }
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(item);
                }
            });
            addView(button, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            items.add(item);
            buttons.add(button);
        }
        // Like the real widget, the first item shows as selected until another is chosen.
        if (!items.isEmpty()) {
            showSelected(items.get(0));
        }
    }

    public void setOnNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
        this.listener = listener;
    }

    /** Chooses the item with this id as a tap on it would; unknown ids are ignored. */
    public void setSelectedItemId(int id) {
        for (MenuItem item : items) {
            if (item.getItemId() == id) {
                select(item);
                return;
            }
        }
    }

    private void select(MenuItem item) {
        if (listener == null || listener.onNavigationItemSelected(item)) {
            showSelected(item);
        }
    }

    private void showSelected(MenuItem item) {
        for (int i = 0; i < items.size(); i++) {
            boolean selected = items.get(i) == item;
            Button button = buttons.get(i);
            button.setSelected(selected);
            button.setTextColor(selected ? SELECTED_TEXT : OTHER_TEXT);
            button.setBackgroundColor(selected ? SELECTED_BACKGROUND : OTHER_BACKGROUND);
        }
    }
}
