/*
 * Turns one Person into the rows of a profile list and draws them in a ListView. The constructor
 * and notifyList both run sortList, which builds an ordered list of InfoItem rows in which null
 * entries stand for separator rows. getView then draws each row from that shared list, showing the
 * photo row as an image and every other row as label plus text. The photo URL carries a timestamp
 * query suffix held in randomUrl, which generateRandomUrl replaces; a new suffix takes effect only
 * when the photo row is next drawn.
 */
package com.zenreren.cpbase.userinfo.userinfosetting.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenreren.cpbase.userinfo.R;
import com.zenreren.cpbase.userinfo.userinfosetting.activities.UserInfoActivity;
import com.zenreren.cpbase.userinfo.userinfosetting.base.Personalset;
import com.zenreren.cpbase.userinfo.userinfosetting.bean.InfoItem;
import com.zenreren.cpbase.userinfo.userinfosetting.bean.Person;
import com.zenreren.cpbase.userinfo.userinfosetting.utils.ImageUtil;
import com.zenreren.cpbase.userinfo.userinfosetting.view.CircularImageView;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class InfoAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private List<InfoItem> list;
	private UserInfoActivity activity;

	private BitmapUtils bitmapUtils;
	
	/**
	 * Query suffix of the form ?t= followed by epoch milliseconds, appended to every photo URL; a
	 * fresh value gives the same photo path a different URL string.
	 */
	private String randomUrl;
	

	public InfoAdapter(UserInfoActivity activity, Person person) {
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
		list = new ArrayList<InfoItem>();
		// sortList returns null for a null person, so the adapter then starts with no rows and
		// getCount returns 0.
		List<InfoItem> items = sortList(person);
		if(items != null){
			list.addAll(items);
		}
		bitmapUtils = ImageUtil.create(activity, Personalset.PHOTOPATH);
		
		Calendar calendar = Calendar.getInstance(); 
		randomUrl = "?t=" + calendar.getTime().getTime();
	}
	
	public String getRandomUrl(){
		return randomUrl;
	}
	
	/**
	 * Replaces the suffix with the current time; rows already drawn keep the old URL until getView
	 * runs for them again.
	 */
	public void generateRandomUrl(){
		Calendar calendar = Calendar.getInstance(); 
		randomUrl = "?t=" + calendar.getTime().getTime();
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public InfoItem getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are inflated once and their children cached in a ViewHolder stored as the tag, so
		// recycled views skip findViewById.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.userinfo_userinfosetting_list_item_person, parent, false);
			holder.tvDesc = convertView.findViewById(R.id.tvDesc);
			holder.tvCenter = convertView.findViewById(R.id.tvCenter);
			holder.ivHead = convertView.findViewById(R.id.ivHead);
			holder.arrow = convertView.findViewById(R.id.arrow);
			holder.llParent = convertView.findViewById(R.id.llParent);
			holder.viewNull = convertView.findViewById(R.id.viewNull);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		InfoItem infoItem = list.get(position);
		// A null entry is a separator and only viewNull shows. Both branches set every visibility
		// they touch because a recycled view may last have shown the other kind of row.
		if(infoItem != null){
			holder.llParent.setVisibility(View.VISIBLE);
			holder.viewNull.setVisibility(View.GONE);
			holder.tvDesc.setText(infoItem.getDesc());
			// The row kind is chosen by its label resource id; only the photo row carries
			// manager_person_head.
			if(infoItem.getDesc() == R.string.manager_person_head){
				holder.ivHead.setVisibility(View.VISIBLE);
				holder.tvCenter.setVisibility(View.INVISIBLE);

				String path = infoItem.getModCon();
				// Relative photo paths get the activity's upload address in front. For example, a
				// path of a/b.jpg becomes the upload address plus a/b.jpg, and then the randomUrl
				// suffix is appended before BitmapUtils loads it into the circular image.
				if(!path.startsWith("http")){
					path = activity.getUploadAddress() + path;
				}
				bitmapUtils.display(holder.ivHead,  path + randomUrl, new ImageUtil.BaseBitmapCallBack());
			}else{
				holder.ivHead.setVisibility(View.GONE);
				holder.tvCenter.setVisibility(View.VISIBLE);
				holder.tvCenter.setText(infoItem.getModCon());
			}
			
			// Editable rows show the arrow; INVISIBLE rather than GONE keeps the arrow's space, so
			// read-only rows line up with editable ones.
			if(infoItem.isEdit()){
				holder.arrow.setVisibility(View.VISIBLE);
			}else{
				holder.arrow.setVisibility(View.INVISIBLE);
			}
		}else{
			holder.llParent.setVisibility(View.GONE);
			holder.viewNull.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}

	/**
	 * 数据适配器
	 */
	public void notifyList(Person person){
		// Rebuilds from scratch: the old rows are dropped, and a null person leaves the list empty
		// before the view is told to redraw.
		if(list != null){
			list.clear();
		}
		List<InfoItem> items = sortList(person);
		if(items != null){
			list.addAll(items);
		}
		notifyDataSetChanged();
	}
	
	/**
	 * 数据适配器
	 */
	private List<InfoItem> sortList(Person person) {
		// Rows come out in fixed groups: photo, name, gender, ID, short name and signature, then a
		// null separator, then rows that depend on userType, another separator, then six editable
		// contact rows. For a teacher (userType 1) whose upload flag is "true", that is 6 + 1 + 3
		// + 1 + 6 = 17 entries.
		List<InfoItem> list;
		if(person == null){
			list = null;
		}else{
			list = new ArrayList<InfoItem>();
			
			//头像
			if("false".equalsIgnoreCase(person.getAllowUpLoad())){
				InfoItem NoEditHead = new InfoItem(R.string.manager_person_head, person.getPhotoPath(), false);
				list.add(NoEditHead);
			}
			if("true".equalsIgnoreCase(person.getAllowUpLoad())){
				InfoItem HasEditHead = new InfoItem(R.string.manager_person_head, person.getPhotoPath(), true);
				list.add(HasEditHead);
			}
			
			//姓名
			InfoItem name = new InfoItem(R.string.manager_person_name, person.getUserName(), false);
			list.add(name);
			//性别
			InfoItem gender = new InfoItem(R.string.manager_person_gender, person.getGender(), false);
			list.add(gender);
			//ID
			int userType = person.getUserType();
			// The ID label starts as the teacher label and is swapped for userType 2 and 3; every
			// other type keeps the teacher label.
			InfoItem ID = new InfoItem(R.string.manager_person_id_teacher, person.getUserID(), false);
			if (userType == 2) {
				ID.setDesc(R.string.manager_person_id);
			}else if (userType == 3) {
				ID.setDesc(R.string.manager_person_id_patriarch);
			}
			list.add(ID);
			//简称
			InfoItem shortName = new InfoItem(R.string.manager_person_shortName, person.getShortName(), true);
			list.add(shortName);
			//签名
			InfoItem sign = new InfoItem(R.string.manager_person_sign, person.getSign(), true);
			list.add(sign);
			
			//分隔条目
			list.add(null);

			// userType 0 adds its authority row only when powerNames is non-empty, so that section
			// can be empty between the two separators; types outside 0 to 4 also add nothing
			// there.
			if(userType == 0){ //管理员         			教师管理 0, 教师角色 1，家长 3，学生2
				if (!TextUtils.isEmpty(person.getPowerNames())) {
					InfoItem authority = new InfoItem(R.string.manager_person_authority, person.getPowerNames(), false);
					list.add(authority);
				}
			} else if (userType == 1) {		//老师		
				//教研组
				InfoItem groupTeacher = new InfoItem(R.string.manager_person_group_teacher, person.getGroupName(), false);
				
				//职称
				InfoItem title = new InfoItem(R.string.manager_person_zhicehng, person.getGradeName(), false);
				
				//身份
				InfoItem identity = new InfoItem(R.string.manager_person_identity, person.getRoleNames(), false);
				
				list.add(groupTeacher);
				list.add(title);
				list.add(identity);
			} else if (userType == 2){ //学生
				//年级
				InfoItem grade = new InfoItem(R.string.manager_person_grade, person.getGradeName(), false);
				list.add(grade);
				//班级
				InfoItem group = new InfoItem(R.string.manager_person_group, person.getGroupName(), false);
				list.add(group);
				//身份
				InfoItem identity = new InfoItem(R.string.manager_person_identity,
						person.getUserClass() == 0 ?
								activity.getResources().getString(R.string.manager_person_group_normalstudent) :
								activity.getResources().getString(R.string.manager_person_group_monitor) ,
						false);
				// The student identity text comes from userClass: 0 gives the normal-student
				// string, and any other value gives the monitor string.
				list.add(identity);
			} else if (userType == 3){ //家长
				//学生ID
				InfoItem studentID = new InfoItem(R.string.manager_person_group_studentid, person.getStudentID(), false);
				list.add(studentID);
				//学生姓名
				InfoItem studentName = new InfoItem(R.string.manager_person_group_studentname, person.getStudentName(), false);
				list.add(studentName);
			} else if (userType == 4){ //专家
				//专家组
				InfoItem group = new InfoItem(R.string.manager_person_experts, person.getGroupName(), false);
				//学科
				InfoItem subject = new InfoItem(R.string.manager_person_experts_subject, person.getSubjectNames(), false);
				//职称
				InfoItem title = new InfoItem(R.string.manager_person_zhicehng, person.getGradeName(), false);
				list.add(group);
				list.add(subject);
				list.add(title);
			}
			//分隔条目
			list.add(null);
			
			//Email
			InfoItem email = new InfoItem(R.string.manager_person_email, person.getEmail(), true);
			// Contact rows are all created editable, so each one shows the arrow.
			list.add(email);
			//qq
			InfoItem qq = new InfoItem(R.string.manager_person_qq, person.getQQ(), true);
			list.add(qq);
			//weixin
			InfoItem weixin = new InfoItem(R.string.manager_person_weixin, person.getWeixin(), true);
			list.add(weixin);
			//weibo
			InfoItem weibo = new InfoItem(R.string.manager_person_weibo, person.getWeibo(), true);
			list.add(weibo);
			//renren
			InfoItem renren = new InfoItem(R.string.manager_person_renren, person.getRenren(), true);
			list.add(renren);
			//Tel
			InfoItem tel = new InfoItem(R.string.manager_person_telephone, person.getTelephone(), true);
			list.add(tel);
		}
		
		return list;
	}

	private static class ViewHolder{
		TextView tvDesc;//描述
		CircularImageView ivHead;//头像
		TextView tvCenter;//内容
		LinearLayout llParent;//包裹的
		ImageView arrow;//跳到下一页箭头
		View viewNull;
	}
	
	/**
	 * Label ids indexed by digit position in getTeacherIdentity; index 0 is the plain-teacher
	 * label, which also serves as the fallback.
	 */
	private int[] teacherinfo = {
			R.string.manager_person_identity_teacher_ptjs,
			R.string.manager_person_identity_teacher_jxz,
			R.string.manager_person_identity_teacher_bzr,
			R.string.manager_person_identity_teacher_jyz,
			R.string.manager_person_identity_teacher_xkzg,
			R.string.manager_person_identity_teacher_ld
			};

	/**
	 * Reads userclass as decimal digits and, skipping the first digit, appends the label at
	 * teacherinfo[i] plus a comma for each digit that is 1. For 1010 the digits are 1,0,1,0, so
	 * only index 2 matches and the result is that label followed by a comma. If no digit after the
	 * first is 1, the plain-teacher label alone is returned.
	 */
	private String getTeacherIdentity(int userclass) {
		StringBuffer sb = new StringBuffer();
		char[] digits = String.valueOf(userclass).toCharArray();
		for (int i = 1; i < digits.length; i++) {
			if (digits[i] == 49) { // 该位为'1'表示具有该身份，跳过开头的普通老师
				sb.append(activity.getResources().getString(teacherinfo[i]) + ",");
			}
		}
		return TextUtils.isEmpty(sb.toString()) ? sb.append(activity.getResources().getString(R.string.manager_person_identity_teacher_ptjs)).toString(): sb.toString();

	}
	
	

}
