/*
 * Shows one card for each entry that Utils loads from vulnerabilities.xml for the running SDK
 * level, leaving out titles that AppPrefs already records as fixed. onCreate must run
 * initMainLayout first, because adding cards and switching the empty-state view both use the two
 * layouts it looks up. The back button is added after the cards so it stays last. Pressing a
 * card's defend button saves its title as fixed, checks again whether every entry is fixed, and
 * opens a success dialog. That dialog may turn into a rate/share prompt before the card is hidden.
 */
package com.zaltedor.antivirus.security.android;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bit.speedtestwifi.eiffel.android.sams.R;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.zaltedor.antivirus.security.android.metrics.MetricsUtility;
import com.zaltedor.antivirus.security.android.preferences.AppPrefs;
import com.zaltedor.antivirus.security.android.utils.Utils;
import com.zaltedor.antivirus.security.android.utils.Vulnerability;

import java.util.ArrayList;
import java.util.List;

public class VulnerabilitiesActivity extends Activity {
	/**
	 * mainLayout receives the generated cards and the back button. novulnLayout is the empty-state
	 * view whose visibility checkIfNoVulnerabilities switches.
	 */
	private LinearLayout mainLayout,novulnLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MetricsUtility.onCreateMetrics(this);
		setContentView(R.layout.activity_vulnerabilities_dynamic);
		// This must run before loadVulnerabilities and createBackButton, because both use the
		// layout fields it assigns.
		initMainLayout();
		loadVulnerabilities();
		configureAnalytics();
		// This runs after loading, so the back button is added below every card in mainLayout.
		createBackButton();
	}
	
	private void configureAnalytics() {
		
		
			
	}

	private void loadVulnerabilities() {
		List<Vulnerability> vulnerabilities = new ArrayList<Vulnerability>();

		int SDK_INT = android.os.Build.VERSION.SDK_INT;
		// Passes the running SDK level along with the file name; the list it returns drives
		// initDynamicLayout.
		vulnerabilities = Utils.loadVulnerabilitiesFromInternalStorage(this,
				"vulnerabilities.xml", SDK_INT);

		initDynamicLayout(vulnerabilities);
	}

	private void initMainLayout() {
		mainLayout = findViewById(R.id.vulnerabilities_layout);
		novulnLayout=findViewById(R.id.ll_novulnerabilities);
		
	}


	private void initDynamicLayout(List<Vulnerability> vulnerabilities) {
		// Returns early, building no cards, when every loaded entry is already fixed or the file
		// yields none; the check also sets the empty-state visibility.
		if(checkIfNoVulnerabilities())
		{
			return;
		}
		for (int i = 0; i < vulnerabilities.size(); i++) {
			final Vulnerability vuln = vulnerabilities.get(i);
			final VulnerabilitiesActivity activity = this;
			Log.d("PREFS", "Vulnerability title: "+vuln.getTitle());
			// A fixed title is skipped but i still advances, so ids follow the list index, not the
			// number of cards shown: with the second of three entries fixed, the cards get button
			// ids 1001 and 1003.
			if(!AppPrefs.isVulnerabilityFixed(this,vuln.getTitle())){
				// generated view ids, unique per vulnerability index
				final int layoutId = 2001+i;
				final int buttonId = 1001+i;
				mainLayout.addView(creatVulnerabilityView(buttonId,layoutId,
						vuln.getTitle(), vuln.getDescription()));
				// The lookup by the id just assigned succeeds because the card was added to
				// mainLayout on the line before.
				Button btn = findViewById(buttonId);
				btn.setOnClickListener(new View.OnClickListener() {
	
					@Override
					public void onClick(View arg0) {
						// The dialog hides the card only when it is dismissed, while the fixed
						// flag is saved at once, so the empty-state check right after already
						// counts this title.
						launchRateDialog(layoutId);
						AppPrefs.saveFixedVulnerability(activity, vuln.getTitle());
						checkIfNoVulnerabilities();
					}
				});
			}
		}
	}
	
	
	/**
	 * Reloads the list on its own and compares the total count with the number of titles marked
	 * fixed in AppPrefs. Equal counts show the empty-state layout and return true. An empty list
	 * gives 0 == 0, so it too counts as nothing left to fix.
	 */
	private boolean checkIfNoVulnerabilities()
	{
		boolean novuln=false;
		List<Vulnerability> vulnerabilities = new ArrayList<Vulnerability>();
		int SDK_INT = android.os.Build.VERSION.SDK_INT;
		vulnerabilities = Utils.loadVulnerabilitiesFromInternalStorage(this,
				"vulnerabilities.xml", SDK_INT);
		int vulncount=0,vulnfixcount=0;
	for (int i = 0; i < vulnerabilities.size(); i++) {
			final Vulnerability vuln = vulnerabilities.get(i);
			vulncount++;
			if(AppPrefs.isVulnerabilityFixed(this,vuln.getTitle())){
				vulnfixcount++;
			}
		}
	if(vulncount==vulnfixcount)
	{
		novulnLayout.setVisibility(View.VISIBLE);
		novuln=true;
	}else{
		novulnLayout.setVisibility(View.GONE);
	}
	return novuln;
	
	}

	/**
	 * Converts dp to pixels using the display density and truncates the result: at density 2.75,
	 * 10 dp gives 27.5 and returns 27.
	 */
	private int dpTopx(int dp) {
		Resources r = getResources();
		return (int)TypedValue.applyDimension(
		    TypedValue.COMPLEX_UNIT_DIP, 
		    dp, 
		    r.getDisplayMetrics()
		);
	}
	
	/**
	 * Builds a vertical card with the given layoutId. It holds a horizontal row of alert icon and
	 * title, then the description, then a defend button that carries buttonId. The icon, title and
	 * description reuse the same resource ids on every card; only the container and the button get
	 * ids unique to the card.
	 */
	private LinearLayout creatVulnerabilityView(int buttonId,int layoutId,
			String title, String description) {
		LinearLayout.LayoutParams layoutParams;

		LinearLayout container = new LinearLayout(this);
		container.setBackgroundResource(R.drawable.layout_bg_vulnerabilities);
		container.setGravity(Gravity.BOTTOM);
		container.setOrientation(LinearLayout.VERTICAL);
		container.setId(layoutId);
		
		layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins( dpTopx(10), dpTopx(5),  dpTopx(10),  dpTopx(10));

		container.setLayoutParams(layoutParams);

		LinearLayout virus_action_layout = new LinearLayout(this);
		virus_action_layout.setGravity(Gravity.CENTER_HORIZONTAL);
		virus_action_layout.setOrientation(LinearLayout.HORIZONTAL);
		layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		virus_action_layout.setLayoutParams(layoutParams);

		ImageView alert_icon = new ImageView(this);
		alert_icon.setId(R.id.img_alert1);
		alert_icon.setImageResource(R.drawable.ic_dialog_alert_holo_dark);

		layoutParams = new LinearLayout.LayoutParams(dpTopx(32), dpTopx(32));
		layoutParams.gravity = Gravity.CENTER;
		alert_icon.setLayoutParams(layoutParams);
		virus_action_layout.addView(alert_icon);

		TextView virus_title = new TextView(this);
		virus_title.setId(R.id.tv_vulnerability_title1);
		virus_title.setGravity(Gravity.CENTER_VERTICAL);
		virus_title.setText(title);
		virus_title.setTextColor(getResources().getColor(R.color.textwhitecolor));
		// A bare number passed to setTextSize is taken as sp, whereas margins and heights here go
		// through dpTopx.
		virus_title.setTextSize(14);
		layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				dpTopx(32));
		virus_title.setLayoutParams(layoutParams);
		virus_action_layout.addView(virus_title);

		container.addView(virus_action_layout);

		TextView vulnerability_description = new TextView(this);
		vulnerability_description.setId(R.id.tv_vulnerability_desc1);
		vulnerability_description.setText(description);
		vulnerability_description.setTextColor(getResources().getColor(R.color.textwhitecolor));
		vulnerability_description.setTextSize(12);

		layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(dpTopx(20), dpTopx(5), dpTopx(20), dpTopx(5));
		vulnerability_description.setLayoutParams(layoutParams);
		container.addView(vulnerability_description);

		Button btn_defend_vuln = new Button(this);

		btn_defend_vuln.setId(buttonId);
		btn_defend_vuln.setBackgroundResource(R.drawable.btn_vulnfix_shape);
		btn_defend_vuln.setShadowLayer(5, 0, 0, Color.parseColor("#A8A8A8"));
		btn_defend_vuln.setText(getResources().getString(R.string.defend));
		btn_defend_vuln.setTextColor(Color.parseColor("#FFFFFF"));
		btn_defend_vuln.setTextSize(24);

		layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,dpTopx(40));
		layoutParams.gravity = Gravity.BOTTOM;
		layoutParams.setMargins(dpTopx(10), dpTopx(8), dpTopx(10), dpTopx(5));
		btn_defend_vuln.setLayoutParams(layoutParams);
		container.addView(btn_defend_vuln);

		
		return container;
	}
	/**
	 * Adds a full-width back button, styled like the defend buttons, in its own container at the
	 * end of mainLayout.
	 */
	private void createBackButton()
	{
		LinearLayout.LayoutParams layoutParams;

		LinearLayout container = new LinearLayout(this);
		container.setGravity(Gravity.BOTTOM);
		container.setOrientation(LinearLayout.VERTICAL);
		
		layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins( dpTopx(10), dpTopx(10),  dpTopx(10),  dpTopx(10));

		container.setLayoutParams(layoutParams);

		Button btn_back = new Button(this);

		btn_back.setBackgroundResource(R.drawable.btn_vulnfix_shape);
		btn_back.setShadowLayer(5, 0, 0, Color.parseColor("#A8A8A8"));
		btn_back.setText(getResources().getString(R.string.back));
		btn_back.setTextColor(Color.parseColor("#FFFFFF"));
		btn_back.setTextSize(24);
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			// Flags an activity jump in MetricsUtility before leaving through onBackPressed.
			MetricsUtility.setActivityJump(true, VulnerabilitiesActivity.this);
				
				onBackPressed();
			}
		});

		layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,dpTopx(40));
		layoutParams.gravity = Gravity.BOTTOM;
		layoutParams.setMargins(dpTopx(10), dpTopx(8), dpTopx(10), dpTopx(5));
		btn_back.setLayoutParams(layoutParams);
		container.addView(btn_back);
		mainLayout.addView(container);

		
		
	}
	

	/**
	 * The card is looked up once here so that every dismissal path below can hide it. Confirming
	 * the success message does one of two things: if AppPrefs has no rated flag, it reuses the
	 * same dialog as a rate prompt; otherwise it closes the dialog and hides the card.
	 */
	private void launchRateDialog( final int layoutId) {
		final LinearLayout layout=findViewById(layoutId);
		final VulnerabilitiesActivity activity = this;
        new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE)

                .setTitleText(getString(R.string.success))
                .setContentText(getString(R.string.app_short_name)+" "+getString(R.string.successfully_fixed))
				.setConfirmText(getString(R.string.ok))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        boolean rated = AppPrefs.getRatedApp(activity);
                        if (!rated)
                        {
                        	
                        	
                        	// Rewrites the open dialog in place and switches it to NORMAL_TYPE
                        	// instead of showing a second dialog; the card stays visible until the
                        	// user picks share or no thanks.
                        	sDialog.setTitleText(getString(R.string.rate_us))
                        	.setContentText(getString(R.string.rate_us_message))
                        	.setNeutralText(getString(R.string.share))
                        	.setNeutralClickListener(new SweetAlertDialog.OnSweetClickListener() {
								@Override
								public void onClick(SweetAlertDialog sDialog) {
									ShareLinkContent content = new ShareLinkContent.Builder()
	
											.setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=com.example.sampleapp"))
											.build();
	
									ShareDialog.show(VulnerabilitiesActivity.this, content);
									sDialog.cancel();
									// Only sharing sets the rated flag, so later fixes skip the
									// prompt; choosing no thanks leaves it unset, and the prompt
									// comes back on the next fix.
									AppPrefs.saveRatedApp(activity, true);
									layout.setVisibility(View.GONE);
								}
                        	})
                        	.setCancelText(getString(R.string.no_thanks))
                        	.showCancelButton(true)
                        	.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
								@Override
								public void onClick(SweetAlertDialog sDialog) {
	                                sDialog.cancel();
									layout.setVisibility(View.GONE);
								}})
                        	.changeAlertType(SweetAlertDialog.NORMAL_TYPE);
                        } else {
                            sDialog.cancel();
							layout.setVisibility(View.GONE);
                        }
                    }
                }).show();
	}
}
