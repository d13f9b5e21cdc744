/*
 * Renews the membership: the pay button asks BillingService.pay, and on success sets RESULT_OK and
 * finishes; on failure it shows a toast and stays open, so the user can tap again.
 */
package com.peltavio.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.billing.BillingService;

/**
 * 会员续费: pays through the billing service. Paid returns RESULT_OK and closes; unpaid says so
 * and stays.
 */
public class PayActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		((TextView) findViewById(R.id.tv_title)).setText("会员续费");
		ImageView im_left = (ImageView) findViewById(R.id.im_title_left);
		im_left.setVisibility(View.VISIBLE);
		im_left.setOnClickListener(this);
		findViewById(R.id.bt_pay).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_pay:
			// The left title image, made visible in onCreate, acts as the back button.
			if (BillingService.pay()) {
				setResult(RESULT_OK);
				finish();
			} else {
				Toast.makeText(this, "支付未完成，会员未续费", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.im_title_left:
			onBackPressed();
			break;
		default:
			break;
		}
	}
}
