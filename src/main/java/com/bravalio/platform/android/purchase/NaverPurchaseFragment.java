/*
 * Runs an in-app purchase through an NIAPHelper. createOrder starts helper setup and then defers
 * to the base class. handleOrder reads the order number from the server reply, looks up the
 * product, requests payment, checks the purchase signature and consumes the purchase. The
 * listeners are kept in fields and chained: a product lookup success starts the payment, a payment
 * success starts the consume, and an already-owned error queries purchases again. Every callback
 * shares mNiapHelper and asks NiapHelperManager for a helper first whenever it is missing. All
 * errors go through one reused dialog.
 */
package com.bravalio.platform.android.purchase;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.util.Base64;

import com.naver.android.appstore.iap.AppstoreSecurity;
import com.naver.android.appstore.iap.InvalidProduct;
import com.naver.android.appstore.iap.NIAPHelper;
import com.naver.android.appstore.iap.NIAPHelperErrorType;
import com.naver.android.appstore.iap.Product;
import com.naver.android.appstore.iap.Purchase;
import com.naver.android.appstore.iap.util.AppstoreInstaller;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.model.Goods;
import com.bravalio.platform.android.utility.NiapHelperManager;
import com.bravalio.platform.android.utility.XinydUtils;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NaverPurchaseFragment extends PaymentBaseFragment {

	/**
	 * Set by whichever setup callback completes; every step that needs it checks it first, because
	 * setup runs asynchronously.
	 */
	private NIAPHelper mNiapHelper = null;

	private NIAPHelper.ConsumeListener consumeListener = null;
	private NIAPHelper.GetPurchasesListener getPurchasesListener = null;
	private NIAPHelper.GetProductDetailsListener getProductDetailsListener = null;
	private NIAPHelper.RequestPaymentListener requestPaymentListener = null;

	/**
	 * One dialog kept for the fragment, so a later error replaces the text instead of opening a
	 * second dialog.
	 */
	private AlertDialog errorDialog = null;

	public NaverPurchaseFragment () throws ClassNotFoundException
	{
		super();
		// Loading the class here makes construction throw ClassNotFoundException when the
		// NIAPHelper library is not on the classpath, so the caller learns this before any
		// purchase starts.
		Class.forName("com.naver.android.appstore.iap.NIAPHelper");
	}

	public NaverPurchaseFragment (ArrayList<Goods> goodsArray, String title) throws ClassNotFoundException
	{
		super(goodsArray, title);
		Class.forName("com.naver.android.appstore.iap.NIAPHelper");
	}

	@Override
	public String createOrder(Goods good) throws IOException {

		// Only stores the helper or offers the store install; it never starts a payment itself.
		NiapHelperManager.InitFinishListener initFinishListener = new NiapHelperManager.InitFinishListener() {
			@Override
			public void onFailed(NIAPHelperErrorType errorType, String failedMessage) {

				// 네이버 앱스토어가 미설치된 단말에서는 플레이스토어에서 다운로드 설치하는 옵션 제공
				if (errorType == NIAPHelperErrorType.NEED_INSTALL_OR_UPDATE_APPSTORE) {
					// The store is offered for install only when setup reports
					// NEED_INSTALL_OR_UPDATE_APPSTORE and the store is actually absent; other
					// setup errors are ignored here.
					boolean isInstalled = AppstoreInstaller.isAppStoreInstalled(Constant.purchaseActivity);
					XinydUtils.logE("is installed naver app store? " + isInstalled);
					if (!isInstalled) {
						AppstoreInstaller.updateOrInstall(Constant.purchaseActivity);
					}
				}
			}

			@Override
			public void onComplete(NIAPHelper helper) {
				mNiapHelper = helper;
			}
		};

		// Setup is asynchronous and the base createOrder runs at once without waiting, so
		// mNiapHelper can still be null when handleOrder runs, which is why handleOrder checks
		// again.
		NiapHelperManager.getNIAPHelper(getActivity(), initFinishListener);

		return super.createOrder(good);
	}

	/**
	 * 结果返回
	 *
	 */
	public void handleOrder(String content,Goods good){

		/**
		 * (3) 구매한 상품을 실제 소비 한다.
		 */
		consumeListener = new NIAPHelper.ConsumeListener() {
			@Override
			public void onFail(NIAPHelperErrorType error) {
				XinydUtils.logE("consume error.");
				// Both branches show the error details; they differ only in what is logged.
				if (error == NIAPHelperErrorType.PRODUCT_NOT_OWNED ) {
					// 결제를 한적이 없으면

					// 구매 결과 보여주기
					XinydUtils.logE("product not owned");

					String msg = error.getErrorDetails();
					showErrorDialog(msg);
				} else {
					String msg = error.getErrorDetails();
					XinydUtils.logE("consume failed."+msg);
					showErrorDialog(msg);


				}


			}

			@Override
			public void onSuccess(Purchase purchase) {
				XinydUtils.logE("consume success."+purchase.getOriginalPurchaseAsJsonText());

				purchase.getProductCode().equals("SKU");
			}
		};
		requestPaymentListener = new NIAPHelper.RequestPaymentListener() {
			@Override
			public void onFail(NIAPHelperErrorType error) {
				XinydUtils.logE("request payment failed");

				if (error == NIAPHelperErrorType.SIGNATURE_VERIFICATION_ERROR) {
					XinydUtils.logE("signature verification error");
					String msg = error.getErrorDetails();
					showErrorDialog(msg);
					// 결제 실패 -서명검증실패
				}else if(error == NIAPHelperErrorType.PURCHASE_PROCESS_NOT_WORKED){
					XinydUtils.logE("purchase process not worked");
					String msg = error.getErrorDetails();
					showErrorDialog(msg);

				} else if (error == NIAPHelperErrorType.NETWORK_ERROR) {
					XinydUtils.logE("net work error");
					String msg = error.getErrorDetails();
					showErrorDialog(msg);

				} else if (error == NIAPHelperErrorType.PRODUCT_ALREADY_OWNED) {
					// An already-owned product is not shown as an error; the purchase list is
					// fetched instead.
					XinydUtils.logE("product already owned");
					// 이미 소유한 상품이면 구매 내역을 다시 조회한다.
					mNiapHelper.getPurchasesAsync(getPurchasesListener);
				}else if(error == NIAPHelperErrorType.NOT_INITIALIZED){
					// 초기화되지 않은 경우 아무것도 표시하지 않는다
				} else {
					XinydUtils.logE("purchase error:" + error.getErrorDetails());
					String msg = error.getErrorDetails();
					showErrorDialog(msg);

				}

			}

			@Override
			public void onSuccess(Purchase purchase) {
				XinydUtils.logE("request payment success");
				// With no helper the signature is not checked and nothing is consumed, so the
				// purchase stays unconsumed.
				if (mNiapHelper == null) {
					XinydUtils.logE("niapHeler is null");
				} else if (isValidSignature(purchase.getSignature(), purchase.getOriginalPurchaseAsJsonText())){
					// 구매한 내용이 유효한 것인지 서명서 검증
					// 구매완료되면 리스너의 onSuccess 콜백이 호출되는데, 콜백으로 넘어오는 Purchase 그대로를 Consume 해줘야지만 구매가 완전히 완료 처리된다.
					mNiapHelper.consumeAsync(purchase, consumeListener);
				} else {
					XinydUtils.logE("验证签名失败");
					showErrorDialog(XinydUtils.getWords("Stored value failure"));

				}
			}

			@Override
			public void onCancel() {
				// 주문취소 선택
				XinydUtils.logE("purchase cancel");
			}
		};

		// ------------------------------
		String orderSn = "";
		JSONObject params = null;
		// If content is not JSON or has no order_sn, the exception is only printed and orderSn
		// stays at its initial empty value, so the flow still goes on with it.
		try {
			params = new JSONObject(content);
			orderSn = params.getString("order_sn");
		} catch (JSONException e) {
			e.printStackTrace();
		}


		// A final copy is needed so that the anonymous listeners below can capture the order
		// number.
		final String finalOrderSn = orderSn;
		XinydUtils.logE("start payment:"+orderSn+" goods info:"+good.toString());
		XinydUtils.logE("requestPaymentListener is"+ (requestPaymentListener == null? "" : " not null."));


		/**
		 * (2) 구매할 상품의 정보를 조회한다.
		 */
		getProductDetailsListener = new NIAPHelper.GetProductDetailsListener() {
			@Override
			public void onFail(NIAPHelperErrorType error) {
				XinydUtils.logE("get product details failed."+error.getErrorDetails());
			}

			@Override
			public void onSuccess(List<Product> validProductList, List<InvalidProduct> inValidProductList) {

				XinydUtils.logE("product list: valid " + validProductList.size() + ", invalid " + inValidProductList.size());

				// When no product is valid the flow stops with a log line only: no payment and no
				// dialog.
				if (validProductList.size() == 0) {
					// valid product가 0이면 예외처리
					XinydUtils.logE("no such naver product id.");
				} else {
					// 스토어를 연동하는
					if (mNiapHelper == null) {
						// This is the same setup path as the one before the product lookup, but
						// its success goes straight to the payment request.
						NiapHelperManager.getNIAPHelper(Constant.purchaseActivity, new NiapHelperManager.InitFinishListener() {
							@Override
							public void onFailed(NIAPHelperErrorType error, String failedMessage) {
								XinydUtils.logE("init failed:" + failedMessage);

								// 오류 처리
								String msg = error.getErrorDetails();
								showErrorDialog(msg);
							}

							@Override
							public void onComplete( NIAPHelper helper) {
								mNiapHelper = helper;
								mNiapHelper.requestPayment(getActivity(), good.getExtra(), finalOrderSn, 23333, requestPaymentListener);
							}
						});
					} else {

						// 액티비티, 상품 코드, 주문 번호, 리퀘스트 코드, 리스너
						
						mNiapHelper.requestPayment(getActivity(), good.getExtra(), finalOrderSn, 23333, requestPaymentListener);
					}
				}
			}
		};

		// ------------------------------

		final ArrayList<String> productCodes = new ArrayList<String>();
		// The lookup always asks for exactly one code, taken from the goods' extra field.
		productCodes.add(good.getExtra());

		// A helper that is null and one that is not initialized both trigger setup, and the
		// product lookup then runs only from onComplete, after setup has finished.
		if (mNiapHelper == null || !mNiapHelper.isInitialized()) {
			// 결제 초기화
			NiapHelperManager.getNIAPHelper(Constant.purchaseActivity, new NiapHelperManager.InitFinishListener() {
				@Override
				public void onFailed(NIAPHelperErrorType error, String failedMessage) {
					XinydUtils.logE("init failed:" + failedMessage);
					// 오류 처리
					String msg = error.getErrorDetails();
					showErrorDialog(msg);
				}

				@Override
				public void onComplete( NIAPHelper helper) {
					// 초기화 후 상품 정보 조회
					mNiapHelper = helper;
					mNiapHelper.getProductDetailsAsync(productCodes, getProductDetailsListener);
				}
			});
		} else {
			mNiapHelper.getProductDetailsAsync(productCodes, getProductDetailsListener);
		}
	}


	private PublicKey generatePublicKey(String encodedPublicKey) {
		// Expects a Base64 X.509 SubjectPublicKeyInfo RSA key; a malformed spec is only printed
		// and null is returned.
		byte[] decodedKey = Base64.decode(encodedPublicKey, Base64.DEFAULT);
		PublicKey key = null;

		try {
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			key = keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
		} catch (NoSuchAlgorithmException e) {
			// This won't happen in normal usage, since the key factory is
			// hardcoded.
			// If it did, we can't recover from this, so we return null.
			e.printStackTrace();
		} catch (InvalidKeySpecException e) {
			e.printStackTrace();
		}

		return key;
	}

	/**
	 * Verifies that the data was signed with the given signature.
	 *
	 * @param signature the signature for the data, signed with the private key.
	 * @param signedData the signed data.
	 * @return true if the signature is valid.
	 */
	private boolean isValidSignature(String signature, String signedData) {
		// Starts false, so any caught exception makes the signature count as invalid.
		boolean result = false;
		try {
			// The final answer comes only from the Signature check below: SHA1withRSA over the raw
			// data, set up with the same public key.
			AppstoreSecurity.verify(Constant.naverBase64PublicKey, signedData, signature);

			PublicKey key = generatePublicKey(Constant.naverBase64PublicKey);
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(key);
			// getBytes uses the platform default charset, which is UTF-8 on Android, so the bytes
			// must match what the store signed.
			sig.update(signedData.getBytes());

			byte[] signatureBytes = Base64.decode(signature, Base64.DEFAULT);
			result = sig.verify(signatureBytes);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (SignatureException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		}
		return result;
	}

	private void showErrorDialog(String msg) {
		// A null or empty message is never shown; it closes an open dialog instead.
		if (TextUtils.isEmpty(msg)) {
			if (errorDialog != null && errorDialog.isShowing()) {
				errorDialog.dismiss();
			}
			return;
		}

		// The dialog is built once, on the first error, with Constant.purchaseActivity; its OK
		// button has no listener and only closes the dialog.
		if (errorDialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(Constant.purchaseActivity);
			builder.setPositiveButton(XinydUtils.getWords("ok"), null).setMessage(msg);
			errorDialog = builder.create();
		} else {
			errorDialog.setMessage(msg);
		}

		// When the dialog is already open, only its text changes, so it is not shown a second
		// time.
		if (!errorDialog.isShowing()) {
			errorDialog.show();
		}
	}

}
