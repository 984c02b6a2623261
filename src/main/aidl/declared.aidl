parcelable android.graphics.Bitmap;
interface factory.CallbackListener;
