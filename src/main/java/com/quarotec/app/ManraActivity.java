/*
 * Base activity that swaps fragments into one container and handles back-stack rules for
 * subclasses and for ManraFragment through FragmentHelper. A subclass must set the container id
 * first; until then every fragment request is ignored. Each pause, stop or destroy clears
 * AppHelper, so subclasses must register again on resume.
 */
package com.quarotec.app;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.quarotec.app.fragments.LoginFragment;
import com.quarotec.app.fragments.ProfileFragment;
import com.quarotec.app.helper.AppHelper;
import com.quarotec.app.interfaces.FragmentHelper;

public class ManraActivity extends AppCompatActivity implements FragmentHelper{
    private String TAG ="ManraActivity";

    /**
     * True means the next replacement is not added to the back stack.
     */
    private boolean first=true;

    private int frameLayoutId=0;

    ProfileFragment profileFragment=null;


    @Override
    public void setFragment(Fragment fragment) {
        // A zero container id or a null fragment makes the call a no-op.
        if(getFrameLayoutId()==0||fragment==null){

        }else if(first){
            // The first replacement is not added to the back stack, so Back from it leaves the
            // activity instead of showing an empty container.
            getSupportFragmentManager().beginTransaction().replace(getFrameLayoutId(), fragment).commit();
            first=false;
        }else{
            // Later replacements are added to the back stack, so Back returns to the previous
            // fragment.
            getSupportFragmentManager().beginTransaction().replace(getFrameLayoutId(), fragment).addToBackStack(null).commit();
        }
    }

    @Override
    public void setOneShotFragment(Fragment fragment) {
        // Setting the flag before and after means the one-shot fragment is not added to the back
        // stack, and neither is the next setFragment call.
        first=true;
        setFragment(fragment);
        first=true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG,"onCreate: ");

    }
    public void setFrameLayoutId(int id){
        frameLayoutId=id;
    }

    public int getFrameLayoutId(){
        return frameLayoutId;
    }


    public void showLogin(){
        Log.d(TAG,"showLogin: ");

        setFragment(LoginFragment.newInstance());
    }

    public void showProfile(){
       setOneShotFragment(getProfileFragment());

    }
    /**
     * The profile fragment is cached, so repeated showProfile calls and MainActivity's config
     * updates use one instance.
     */
    public ProfileFragment getProfileFragment(){
        if(profileFragment==null){
            profileFragment=ProfileFragment.newInstance();
        }
        return profileFragment;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared at every pause, stop and destroy; MainActivity's onResume calls sync to register
        // again.
        AppHelper.clear();
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppHelper.clear();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppHelper.clear();
    }
    public void successBuy(){
        try{
            MediaPlayer mMediaPlayer = new MediaPlayer();
            AudioManager ring = (AudioManager)this.getSystemService(Context.AUDIO_SERVICE);

            // Plays the bundled success sound once on the notification stream, and only when that
            // stream's volume is not zero; any failure is printed and ignored.
            if(ring.getStreamVolume(AudioManager.STREAM_NOTIFICATION) != 0){

                mMediaPlayer.setDataSource(this, Uri.parse("android.resource://" + this.getPackageName() + "/" + R.raw.success));
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
                mMediaPlayer.setLooping(false);
                mMediaPlayer.prepare();
                mMediaPlayer.start();

            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }




}
