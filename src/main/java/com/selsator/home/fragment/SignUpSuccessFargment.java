/*
 * Shows the sign-up success screen for a game, with its title taken from the arguments. A
 * HomeGetSignDataTask started from initView fetches the sign-ups for the id passed as gameingId.
 * On success the number of returned entries is written into the sum text, and
 * ListTopImageFragment's static handler is sent message 1. Both the back arrow and the success
 * button return to the previous page.
 */
package com.selsator.home.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsator.error.FoxflyException;
import com.selsator.home.MyFragment;
import com.selsator.home.http.BGameModel;
import com.selsator.home.http.HomeGetSignDataTask;
import com.google.gson.Gson;
import com.mygolfs.R;

import java.util.List;

public class SignUpSuccessFargment extends MyFragment implements View.OnClickListener {
	private View inflateView;
	private ProgressDialog progressDialog;
	private TextView sum;

	private String gameingId;

	public static SignUpSuccessFargment newInstance(String titleName, String gameingId) {

		SignUpSuccessFargment frg = new SignUpSuccessFargment();
		Bundle bundle = new Bundle();
		bundle.putString("titleName", titleName);
		bundle.putString("gameingId", gameingId);
		frg.setArguments(bundle);
		return frg;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(getResources().getString(R.string.loading));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.e("log", "-------------------" + getClass());
		inflateView = inflater.inflate(R.layout.home_fragment_signup_success, container, false);
		initView();
		return inflateView;
	}

	private void initView() {

		Bundle arguments = getArguments();
		TextView mHeader_name = (TextView) inflateView.findViewById(R.id.title);
		// 赛事id
		gameingId = arguments.getString("gameingId");
		sum = (TextView) inflateView.findViewById(R.id.sum);
		mHeader_name.setText(arguments.getString("titleName"));
		ImageView mLeft = (ImageView) inflateView.findViewById(R.id.titleLeft_iv);
		inflateView.findViewById(R.id.success).setOnClickListener(this);
		ImageView mRight = (ImageView) inflateView.findViewById(R.id.titleRight_iv);
		mLeft.setOnClickListener(this);
		mRight.setVisibility(View.GONE);
		getDate();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleLeft_iv:
		case R.id.success:
			backLastPage();
			break;
		default:
			break;
		}

	}

	private void getDate() {
		// The request is keyed by the fixed action string signup_gameing plus the game id from the
		// arguments.
		new HomeGetSignDataTask(getActivity(), "signup_gameing", gameingId) {

			// Filled by onExecute and read by onExecuteOk, so the count is taken only after
			// parsing has run.
			private List<BGameModel.GameModel> data;

			@Override
			protected void onExecuteOk() {
				super.onExecuteOk();
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				// The home_game_signup_sum resource is used as a format string that takes the
				// entry count; for example, 12 returned entries put 12 into it.
				String format = String.format(getActivity().getResources().getString(
						R.string.home_game_signup_sum), data.size());
				sum.setText(format);
				ListTopImageFragment.handler.sendEmptyMessage(1);
			}

			@Override
			protected void onExecuteFailed() {
				super.onExecuteFailed();
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}

			@Override
			protected void onExecute() throws FoxflyException {
				super.onExecute();
				String date = getDate();
				System.out.println(date);
				Gson gson = new Gson();
				// The whole response body is parsed as BGameModel, and its data list is what
				// onExecuteOk counts.
				BGameModel d = gson.fromJson(date, BGameModel.class);
				data = d.getData();
			}

		}.execute();

	}

}
