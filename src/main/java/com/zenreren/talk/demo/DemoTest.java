/*
 * Collects four text inputs and, when the button is pressed, starts MainActivity with them as
 * intent extras. It then finishes itself, so back navigation from MainActivity skips this form.
 */
package com.zenreren.talk.demo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zenreren.talk.R;

public class DemoTest extends Activity
{
	private EditText etsysid;
	private EditText ettid;
	private EditText etuserid;
	private EditText ethostipport;
	private Button btn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.demotest);
		
		etsysid = findViewById(R.id.etsysid);
		ettid = findViewById(R.id.ettid);
		etuserid = findViewById(R.id.etuserid);
		ethostipport = findViewById(R.id.ethostipport);
		btn = findViewById(R.id.btn);
		btn.setOnClickListener(new View.OnClickListener()
		{		
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				// Values are sent exactly as typed, including empty strings, because nothing is
				// validated before launch.
				intent.putExtra("sysid", etsysid.getText().toString());
				intent.putExtra("tid", ettid.getText().toString());
				// The key is etuserid, not userid. MainActivity reads this same key, so the two
				// must change together.
				intent.putExtra("etuserid", etuserid.getText().toString());		
				intent.putExtra("hostipport", ethostipport.getText().toString());							
				intent.setClass(getApplicationContext(), MainActivity.class);
				DemoTest.this.startActivity(intent);
				finish();
			}
		});
	}

}
