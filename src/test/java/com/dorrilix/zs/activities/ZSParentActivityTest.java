/*
 * Tests the shared activity helpers through NoConnectionActivity: confirm and message dialogs, the
 * loading dialog, error toasts, opening and popping fragments, and passing a DTO through intent
 * extras. Dialogs are fetched with ShadowDialog or ShadowAlertDialog. Their fields are read
 * through the text helper, which also requires each field to be visible.
 */
package com.dorrilix.zs.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorrilix.app.AppTest;
import com.dorrilix.app.R;
import com.dorrilix.app.activities.NoConnectionActivity;
import com.dorrilix.app.custom.CustomDialog;
import com.dorrilix.app.custom.LoadingDialog;
import com.dorrilix.app.dto.HomeImagesDto;
import com.dorrilix.app.fragments.ParentFragment;
import com.dorrilix.app.utils.AppUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Dialogs and feedback, fragments, and DTOs through extras.
 */
public class ZSParentActivityTest extends AppTest {

    @Test
    public void confirmAndMessageDialogsLoadingAndToasts() {
        NoConnectionActivity screen = Robolectric.buildActivity(NoConnectionActivity.class).setup().get();
        // A one-element array lets the lambda record the click, since a local boolean cannot be
        // assigned from inside it.
        boolean[] confirmed = {false};

        screen.showDialogConfirm("¿Seguro?", (dialog, which) -> confirmed[0] = true);
        CustomDialog confirm = (CustomDialog) ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.confirme), text(confirm, R.id.customDialogTitle));
        assertEquals("¿Seguro?", text(confirm, R.id.customDialogMessage));
        assertEquals(screen.getString(R.string.cancelar), text(confirm, R.id.customDialogNegBtn));
        // The positive button must both call the listener and dismiss the dialog.
        confirm.findViewById(R.id.customDialogPosBtn).performClick();
        assertTrue(confirmed[0]);
        assertFalse(confirm.isShowing());

        // showDialogMessage with a resource id gives a platform AlertDialog titled aviso, while
        // AppUtils.showDialogMessage with strings builds a CustomDialog using the given title.
        screen.showDialogMessage(R.string.error);
        AlertDialog message = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.aviso), shadowOf(message).getTitle().toString());
        assertEquals(screen.getString(R.string.error), shadowOf(message).getMessage().toString());
        CustomDialog appMessage = AppUtils.showDialogMessage("Aviso", "Hecho", null);
        assertEquals("Aviso", text(appMessage, R.id.customDialogTitle));

        screen.showLoading(R.string.descargando_fichero);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog && loading.isShowing());
        assertEquals(screen.getString(R.string.descargando_fichero), text(loading, R.id.textLoading));
        // The dismissal is checked only after the looper is idled, so a posted hide has run.
        screen.hideLoading();
        ShadowLooper.idleMainLooper();
        assertFalse(loading.isShowing());

        screen.showToastError();
        assertEquals(screen.getString(R.string.error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fragmentsOpenIntoTheirContainerAndPopToTheRoot() {
        NoConnectionActivity screen = Robolectric.buildActivity(NoConnectionActivity.class).setup().get();
        FragmentManager fragments = screen.getFragmentManager();
        ParentFragment first = new ParentFragment();
        ParentFragment second = new ParentFragment();

        // Each openFragment adds to the back stack, so two calls leave two entries, tagged with
        // the fragment's class name; executePendingTransactions applies them before the checks.
        screen.openFragment(first, android.R.id.content);
        screen.openFragment(second, android.R.id.content);
        fragments.executePendingTransactions();
        assertSame(second, screen.getCurrentFragment(android.R.id.content));
        assertEquals(ParentFragment.class.getName(), second.getTag());
        assertEquals(2, fragments.getBackStackEntryCount());

        // Popping to the root clears every entry and leaves the container with no fragment.
        screen.popToRootFragment();
        fragments.executePendingTransactions();
        assertEquals(0, fragments.getBackStackEntryCount());
        assertNull(screen.getCurrentFragment(android.R.id.content));
    }

    @Test
    public void remoteDtoTravelsThroughExtras() {
        HomeImagesDto dto = new HomeImagesDto();
        dto.setImageUrl("https://shop.example/img/1.png");
        dto.setUrlWeb("https://shop.example/es/mujer");
        Bundle extras = new Bundle();
        // A throwaway activity writes the DTO into a bundle under "extraDto", and a second
        // activity reads it back from its own intent, so the DTO must survive the round trip; a
        // key that is absent gives null.
        Robolectric.buildActivity(NoConnectionActivity.class).setup().get().putRemoteDtoToExtras(extras, "extraDto", dto);

        NoConnectionActivity screen = Robolectric.buildActivity(NoConnectionActivity.class, new Intent().putExtras(extras)).setup().get();

        HomeImagesDto read = screen.getRemoteDtoFromExtras("extraDto", HomeImagesDto.class);
        assertEquals(dto.getImageUrl(), read.getImageUrl());
        assertEquals(dto.getUrlWeb(), read.getUrlWeb());
        assertNull(screen.getRemoteDtoFromExtras("otherDto", HomeImagesDto.class));
    }

    private static String text(Dialog dialog, int id) {
        TextView view = dialog.findViewById(id);
        // Also fails if the field is not visible.
        assertEquals(View.VISIBLE, view.getVisibility());
        return view.getText().toString();
    }
}
