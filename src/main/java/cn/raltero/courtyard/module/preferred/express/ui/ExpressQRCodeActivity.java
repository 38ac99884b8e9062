/*
 * Shows the string from the "content" extra as a QR code. onCreate encodes it with ZXing's
 * MultiFormatWriter at a requested 500×500 with UTF-8. It copies the BitMatrix into an ARGB pixel
 * array and puts the resulting bitmap in the qrCode ImageView. Empty content shows a toast and
 * closes the screen.
 */
package cn.raltero.courtyard.module.preferred.express.ui;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldabex.lib.util.StringUtils;
import cn.weldabex.lib.ui.BaseActivity;
import cn.raltero.courtyard.R;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Hashtable;

/**
 * 快递二维码界面
 */
public class ExpressQRCodeActivity extends  BaseActivity implements OnClickListener
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.express_qrcode);
		TextView tv = (TextView)findViewById(R.id.title);
		tv.setText(R.string.express_qr_title);
		Button lbtn = (Button)findViewById(R.id.LButton);
		lbtn.setVisibility(View.VISIBLE);
		lbtn.setOnClickListener(this);
		ImageView qrCode = (ImageView)findViewById(R.id.qrCode);

		
		Bundle bundle = getIntent().getExtras();
		String content = bundle.getString("content");
		try
		{
			if (!StringUtils.isEmpty(content))
			{
				// 生成二维码的点阵
				Hashtable hst = new Hashtable();
				hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
				MultiFormatWriter writer = new MultiFormatWriter();
				// The matrix's own width and height are read back and used for the pixel array and
				// bitmap.
				BitMatrix bitMatrix = writer.encode(content, BarcodeFormat.QR_CODE, 500, 500, hst);
				int width = bitMatrix.getWidth();
				int height = bitMatrix.getHeight();
				// A new int array is all zeros, so unset modules stay fully transparent and only
				// set modules become opaque black.
				int[] pixels = new int[width * height];
				for (int y = 0; y < height; y++)
				{
					for (int x = 0; x < width; x++)
					{
						if (bitMatrix.get(x, y))
						{
							// Row-major index: with width 500, x=3 and y=2 land at 2*500+3 = 1003.
							pixels[y * width + x] = 0xff000000;
						}
					}
				}// end for
				// 创建位图
				Bitmap bitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
				// 将像素填充到位图中去
				bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
				qrCode.setImageBitmap(bitmap);
			}
			else
			{
				showToast("二维码生成失败");
				finish();
			}

		}
		catch (WriterException e)
		{
			// On an encoding failure the screen stays open without an image.
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v)
	{
		// The back button is the only view wired to this listener.
		finish();
	}

}
