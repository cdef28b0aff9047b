/*
 * Checks ParseJson against Constant's shared static fields and Doctor objects: the head reader
 * copies a reply's status, errorMessage and statusNum into Constant, and the two data readers fill
 * one Doctor, or a list of them, from the value under a given key.
 */
package com.dallaren.szyslib.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.domain.Doctor;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The reply envelope and the by-name filling that every screen's reading rests on. */
@RunWith(RobolectricTestRunner.class)
public class ParseJsonTest {

	@Test
	public void headDataIsResetThenReadFromTheEnvelope() {
		// The assertions after this call read Constant, not a return value, so they see whatever
		// the last parse wrote.
		ParseJson.parserHeadData("{\"status\":\"Error\",\"errorMessage\":\"密码错误\",\"statusNum\":15}");
		assertEquals("Error", Constant.STATUS);
		assertEquals("密码错误", Constant.MESSAGE);
		assertEquals(15, Constant.STATUS_NUM);

		// A reply that is not JSON leaves the cleared defaults, not the previous reply's values.
		ParseJson.parserHeadData("<html>502</html>");
		assertEquals("", Constant.STATUS);
		assertEquals("", Constant.MESSAGE);
		assertEquals(-1, Constant.STATUS_NUM);
	}

	@Test
	public void fieldsAreFilledByExactKeyWithDefaultsForNullAndSkipsForBadNumbers() {
		// Traced key by key, a null hospitalName gives "", the text "1.5" cannot become an Integer
		// so deptId stays null, and the number 7 fills doctorId.
		Doctor doctor = ParseJson.parserDataByName(
				"{\"doctorDetail\":{\"doctorName\":\"王医生\",\"hospitalName\":null,\"deptId\":\"1.5\",\"doctorId\":7}}",
				Doctor.class, "doctorDetail");
		assertEquals("王医生", doctor.getDoctorName());
		assertEquals("", doctor.getHospitalName());
		assertEquals(Integer.valueOf(7), doctor.getDoctorId());
		assertNull(doctor.getDeptId());
		// A missing Integer key takes -1.
		assertEquals(Integer.valueOf(-1), doctor.getHospitalId());
	}

	@Test
	public void listsAreReadOnlyFromArrays() {
		List<Doctor> doctors = ParseJson.parserData("{\"list\":[{\"doctorName\":\"甲\"},{\"doctorName\":\"乙\"}]}",
				Doctor.class, "list");
		assertEquals(2, doctors.size());
		assertEquals("乙", doctors.get(1).getDoctorName());
		// An object under the key, where an array is expected, yields null rather than an empty
		// list.
		assertNull(ParseJson.parserData("{\"list\":{}}", Doctor.class, "list"));
	}
}
