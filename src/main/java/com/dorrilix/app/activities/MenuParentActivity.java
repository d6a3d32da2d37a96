/*
 * Base for the tabbed screens: it wraps each subclass layout in a shell holding a side drawer menu
 * and a five-tab bar. onCreate inflates the shell, and setContentView is then redirected so
 * subclass layouts land in the view container. The drawer list is filled from a remote menu
 * endpoint, and its rows open links in CollectionsActivity. A tab opens its matching screen unless
 * that screen is the current one. Subclasses report their own tab through
 * getTabBarInitialPosition, and it is selected on each resume.
 */
package com.dorrilix.app.activities;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.androidquery.AQuery;
import com.google.android.material.tabs.TabLayout;
import com.dorrilix.app.R;
import com.dorrilix.app.application.MainApplication;
import com.dorrilix.app.dto.EmptyDto;
import com.dorrilix.app.dto.MenuRowDto;
import com.dorrilix.app.utils.Constants;
import com.dorrilix.zs.custom.ZSListView;
import com.dorrilix.zs.dto.ZSRemoteDto;
import com.dorrilix.zs.partials.ZSNavigationBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public abstract class MenuParentActivity extends ParentActivity implements TabLayout.OnTabSelectedListener {

    protected DrawerLayout mDrawerLayout;
    /**
     * Holds subclass content and is assigned in onCreate, so subclasses must call super.onCreate
     * before their own setContentView.
     */
    protected FrameLayout mViewContainer;
    protected TabLayout mTabLayout;
    protected ZSListView<MenuRowDto> mListView;
    /**
     * The drawer list's getData returns this field, so replacing the field and reloading shows the
     * new rows.
     */
    protected List<MenuRowDto> mMenuRows;

    /**
     * Obtiene el indice donde se debe posicionar el Tab seleccionado
     * @return el index del Tab a seleccionar al cargar la actividad
     */
    protected abstract int getTabBarInitialPosition();

    /**
     * El setupStatusBar() no tiene funcionalidad en las MenuParentActivity.
     */
    @Override
    protected void setupStatusBar(Window window) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The superclass version is called explicitly because this class's own overrides put views
        // into mViewContainer, which does not exist until this shell layout is inflated.
        super.setContentView(R.layout.activity_menu_parent);
        mDrawerLayout = findViewById(R.id.drawerLayout);
        mViewContainer = findViewById(R.id.viewContainer);
        mTabLayout = findViewById(R.id.tabBar);

        // The left nav bar button toggles the drawer through menuButtonListener.
        showBtnNavBarLeft(R.drawable.ic_menu, menuButtonListener);

        LayoutInflater inflater = LayoutInflater.from(this);

        // The drawer menu is set up before the tabs, and its request starts during creation.
        setupNavigationView(inflater);
        setupTabs(inflater);

        // The listener is added after the tabs get their custom views and before onResume selects
        // this screen's tab.
        mTabLayout.addOnTabSelectedListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Selecting the tab on each resume keeps the bar in step when an earlier screen in the
        // stack comes back.
        setCurrentTab();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {

        int position = tab.getPosition();
        // Positions map to screens as 0 home, 1 collections, 2 search, 3 cart and 4 settings. The
        // instanceof check avoids reopening the screen already shown, for example when
        // setCurrentTab selects this activity's own tab.
        if(position == 0 && !(this instanceof MainActivity)) {
            openIntent(MainActivity.class);
        } else if (position == 1 && !(this instanceof CollectionsActivity)) {
            openIntent(CollectionsActivity.class);
        } else if (position == 2 && !(this instanceof SearchActivity)) {
            openIntent(SearchActivity.class);
        } else if (position == 3 && !(this instanceof ShoppingCartActivity)) {
            openIntent(ShoppingCartActivity.class);
        } else if (position == 4 && !(this instanceof SettingsActivity)) {
            openIntent(SettingsActivity.class);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Configuration changes are passed on to the drawer layout too.
        mDrawerLayout.dispatchConfigurationChanged(newConfig);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflating with the container as parent but not attached gives the root the container's
        // layout params; it is then added after any existing children.
        mViewContainer.addView(getLayoutInflater().inflate(layoutResID, mViewContainer, false));
    }

    @Override
    public void setContentView(View view) {
        mViewContainer.addView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        mViewContainer.addView(view, params);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first, and only a closed drawer lets back leave the screen.
        if(isMenuOpen()) {
            closeMenu();
        } else {
            super.onBackPressed();
        }
    }

    public boolean isMenuOpen() {
        //Con esta linea verificamos si el drawer esta abierto
        return mDrawerLayout.isDrawerOpen(Gravity.START);
    }

    protected void openMenu() {
        // Posting queues the drawer change on the drawer's message queue, so it runs after the
        // current event has been handled.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerLayout.openDrawer(Gravity.START);
            }
        });
    }

    protected void closeMenu() {
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerLayout.closeDrawer(Gravity.START);
            }
        });
    }

    private View.OnClickListener menuButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (isMenuOpen()) {
                closeMenu();
            } else {
                openMenu();
            }
        }
    };

    private void setupNavigationView(LayoutInflater inflater) {

        final RelativeLayout menu = findViewById(R.id.layoutMenu);

        // This is posted so the menu's layout params are read after layout; the width is then set
        // to the full screen width in pixels.
        menu.post(new Runnable() {
            @Override
            public void run() {
                //Se establece el ancho del menu al 100%
                DisplayMetrics displaymetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                DrawerLayout.LayoutParams lp = (DrawerLayout.LayoutParams) menu.getLayoutParams();
                lp.width = displaymetrics.widthPixels;
                menu.setLayoutParams(lp);
            }
        });

        // A transparent scrim leaves the content behind the open drawer undimmed.
        mDrawerLayout.setScrimColor(Color.TRANSPARENT);


        ((ZSNavigationBar) aq.id(R.id.menuActionBar).getView()).showBtnLeft(R.drawable.ic_close_menu, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeMenu();
            }
        });

        // The list must exist before requestMenu, because the response reloads it.
        setupListViewMenu(inflater);

        requestMenu();
    }

    private void setupListViewMenu(LayoutInflater inflater) {

        // The list starts empty until the menu request returns rows.
        mMenuRows = new ArrayList<>();

        // Paging and pull to refresh do nothing, so the only way the rows change is the reload in
        // requestMenu.
        mListView = new ZSListView<MenuRowDto>(this) {
            @Override
            public List<MenuRowDto> getData() {
                return mMenuRows;
            }

            @Override
            public void loadNextPageList(MenuRowDto obj, int page) {

            }

            @Override
            public void onRefresh(ZSListView listView) {

            }

            @Override
            public RelativeLayout getRelativeLayoutWrapper() {
                return MenuParentActivity.this.findViewById(R.id.wrapperList);
            }

            @Override
            public int[] getListViewItemLayoutIds() {
                return new int[] {
                        R.layout._row_menu
                };
            }

            @Override
            public void bindDataList(AQuery aq, MenuRowDto obj, int position, View itemLayout, ViewGroup parent) {
                // Each row shows its title in the row's own color.
                aq.id(R.id.textTitle).text(obj.getTitle()).textColor(obj.getColor());

            }

            @Override
            public void onSelectedItem(MenuRowDto selected, View itemLayout, int position, long rowId) {
                selectedMenuRow(selected);
            }
        };

        // The footer opens the contact page without the tab bar, sliding up on enter and down on
        // finish, and then closes the drawer.
        View footerView = inflater.inflate(R.layout._footer_menu, mListView, false);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle b = new Bundle();
                b.putString(Constants.EXTRA_WEB_LINK, "https://shop.example/es/content/7-contacto?device=android");
                b.putBoolean(Constants.EXTRA_HIDE_TAB_BAR, true);
                b.putInt(Constants.EXTRA_ONFINISH_TRANSITION, R.anim.slide_down_out);
                openIntent(WebLinkActivity.class, R.anim.slide_up_in, R.anim.hold_activity, -1, b);

                MenuParentActivity.this.closeMenu();
            }
        });
        mListView.addFooterView(footerView);
    }


    private void requestMenu() {
        showLoading();

        new EmptyDto().get(Constants.ENDPOINT_MENU, MenuRowDto.class, new ZSRemoteDto.RemoteDtoResponseListener() {
            @Override
            public void remoteDtoServerFinish(List<Object> rows, int statusCode, String errorCode, String errorString, JSONObject response) {
                hideLoading();

                // Rows are accepted only when the first item is a MenuRowDto; otherwise the
                // current list stays, and the list is reloaded either way.
                if(rows != null && !rows.isEmpty() && rows.get(0) instanceof MenuRowDto) {
                    mMenuRows = (List<MenuRowDto>) (List<?>) rows;
                }

                // The reload goes through runOnUiThread because views may only be changed from the
                // main thread.
                MenuParentActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mListView.reloadContenidos();
                    }
                });
            }

            @Override
            public void remoteDtoServerError(String message, int responseCode, String errorCode) {
                // On error the menu keeps its current rows, which are empty on a first load.
                hideLoading();
            }
        });
    }

    private void setupTabs(LayoutInflater inflater) {

        // Five custom views are inflated up front, one for each tab defined in the layout.
        View tab1 = inflater.inflate(R.layout._tab_custom_view, mTabLayout, false);
        View tab2 = inflater.inflate(R.layout._tab_custom_view, mTabLayout, false);
        View tab3 = inflater.inflate(R.layout._tab_custom_view, mTabLayout, false);
        View tab4 = inflater.inflate(R.layout._tab_custom_view, mTabLayout, false);
        View tab5 = inflater.inflate(R.layout._tab_custom_view, mTabLayout, false);

        // getTabAt returns null when the layout has fewer tabs. The resulting NullPointerException
        // is caught below and logged, which leaves that tab and any later ones without custom
        // views.
        TabLayout.Tab t0 = mTabLayout.getTabAt(0);
        TabLayout.Tab t1 = mTabLayout.getTabAt(1);
        TabLayout.Tab t2 = mTabLayout.getTabAt(2);
        TabLayout.Tab t3 = mTabLayout.getTabAt(3);
        TabLayout.Tab t4 = mTabLayout.getTabAt(4);

        try {
            ((ImageView) tab1.findViewById(R.id.imageTab)).setImageResource(R.drawable.ic_home_selector);
            ((TextView) tab1.findViewById(R.id.textTitle)).setText(R.string.tab_home);
            t0.setCustomView(tab1);
            ((ImageView) tab2.findViewById(R.id.imageTab)).setImageResource(R.drawable.ic_collection_selector);
            ((TextView) tab2.findViewById(R.id.textTitle)).setText(R.string.tab_collection);
            t1.setCustomView(tab2);
            ((ImageView) tab3.findViewById(R.id.imageTab)).setImageResource(R.drawable.ic_search_selector);
            ((TextView) tab3.findViewById(R.id.textTitle)).setText(R.string.tab_search);
            t2.setCustomView(tab3);
            ((ImageView) tab4.findViewById(R.id.imageTab)).setImageResource(R.drawable.ic_bag_selector);
            ((TextView) tab4.findViewById(R.id.textTitle)).setText(R.string.tab_buy_cart);
            t3.setCustomView(tab4);
            ((ImageView) tab5.findViewById(R.id.imageTab)).setImageResource(R.drawable.ic_settings_selector);
            ((TextView) tab5.findViewById(R.id.textTitle)).setText(R.string.tab_settings);
            t4.setCustomView(tab5);
        } catch (NullPointerException npe) {
            Log.d(MainApplication.getInstance().getTagDebug(), npe.getMessage());
        }
    }

    private void setCurrentTab() {
        int selectedIndex = getTabBarInitialPosition();
        int tabBarSize = mTabLayout.getTabCount();

        if(tabBarSize > 0) {
            try {
                // Out-of-range indices fall back to the first tab: with five tabs, 4 stays 4,
                // while 5 or -1 becomes 0.
                selectedIndex = (selectedIndex <= 0 || tabBarSize <= selectedIndex) ? 0 : selectedIndex;
                TabLayout.Tab tab = mTabLayout.getTabAt(selectedIndex);
                tab.select();
            } catch (Exception e) {
                Log.d("ShopApp", e.getMessage());
            }
        }
    }

    private void selectedMenuRow(MenuRowDto menuRow) {
        String linkUrl = menuRow.getLinkUrl();
        // A row without a link only closes the drawer. A row with a link opens CollectionsActivity
        // with ?device=android appended, and CollectionsActivity reads it in formatUrl or
        // onNewIntent.
        if (!TextUtils.isEmpty(linkUrl)) {
            Bundle b = new Bundle();
            b.putString(Constants.EXTRA_WEB_LINK, linkUrl + "?device=android");
            openIntent(CollectionsActivity.class, b);
        }

        closeMenu();
    }
}
