package com.evnotia.iTraininglr;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start, the host's part only: builds MainA, the manifest's launcher, under Robolectric, lets
 * its online-config wait end and prints what the screen then shows. Run it with
 * mvn -q test -Dtest=StartMainA
 */
@RunWith(RobolectricTestRunner.class)
public class StartMainA {

	@Test
	public void start() throws Exception {
		MainA a = Robolectric.buildActivity(MainA.class).setup().get();
		MainATest.waitFor(() -> a.findViewById(R.id.nextb) != null || shadowOf(a).peekNextStartedActivity() != null);
		Intent next = shadowOf(a).peekNextStartedActivity();
		if (next != null) {
			System.out.println("MainA opened " + next.getComponent().getClassName());
		}
		print(a.findViewById(android.R.id.content), "");
	}

	private static void print(View view, String indent) {
		String id = view.getId() == View.NO_ID ? "" : " " + view.getResources().getResourceEntryName(view.getId());
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + view.getClass().getSimpleName() + id + text);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
