// The framework's android.os.Bundle, declared for Debian's aidl as the Android SDK's framework.aidl declares it.
package android.os;

parcelable Bundle;
